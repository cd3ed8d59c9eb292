/* Native image helpers: palette dithering and FastLZ level-1 compression. */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

static float gam(float v, float g)
{
    return g == 1.0f ? v : 255.0f * powf(v / 255.0f, g);
}

/* Error-diffusion dithering of ARGB pixels, in place, to the nearest palette colour. */
JNIEXPORT jint JNICALL Java_miriren_tnepd_IMLib_erw(JNIEnv *env, jclass cls,
        jintArray palette, jintArray pixels, jint width, jint height, jint bitwidth,
        jfloat filter_size, jfloat power, jfloatArray weight, jfloat gamma)
{
    int n = (*env)->GetArrayLength(env, palette);
    jint *pal = (*env)->GetIntArrayElements(env, palette, NULL);
    jint *px = (*env)->GetIntArrayElements(env, pixels, NULL);
    jfloat *w = (*env)->GetFloatArrayElements(env, weight, NULL);
    int bw = bitwidth < 1 ? 1 : bitwidth > 8 ? 8 : bitwidth;
    int shift = 8 - bw, levels = (1 << bw) - 1;
    float *pc = malloc(sizeof(float) * 3 * (n > 0 ? n : 1));
    float *buf = malloc(sizeof(float) * 3 * (size_t)width * height);
    int i, c, x, y;

    /* Palette colours and pixels in the same (gamma) space. */
    for (i = 0; i < n; i++)
        for (c = 0; c < 3; c++)
            pc[i * 3 + c] = gam((pal[i] >> (16 - 8 * c)) & 0xFF, gamma);
    /* Cut each channel to bitwidth bits, spread back over 0..255. */
    for (i = 0; i < width * height; i++)
        for (c = 0; c < 3; c++) {
            int q = ((px[i] >> (16 - 8 * c)) & 0xFF) >> shift;
            buf[i * 3 + c] = gam(q * 255.0f / levels, gamma);
        }
    for (y = 0; y < height; y++)
        for (x = 0; x < width; x++) {
            float *v = buf + ((size_t)y * width + x) * 3, best = INFINITY, e[3];
            int k = 0;
            for (c = 0; c < 3; c++)
                v[c] = v[c] < 0 ? 0 : v[c] > 255 ? 255 : v[c];
            for (i = 0; i < n; i++) {
                float d = 0;
                for (c = 0; c < 3; c++) {
                    float t = v[c] - pc[i * 3 + c];
                    d += t * t;
                }
                d /= w[i];
                if (d < best) {
                    best = d;
                    k = i;
                }
            }
            px[y * width + x] = 0xFF000000 | pal[k];
            /* Floyd-Steinberg spread of the error, scaled by power. */
            for (c = 0; c < 3; c++) {
                e[c] = (v[c] - pc[k * 3 + c]) * power / 16.0f;
                if (x + 1 < width)
                    v[3 + c] += e[c] * 7;
                if (y + 1 < height) {
                    float *b = v + (size_t)width * 3;
                    if (x > 0)
                        b[c - 3] += e[c] * 3;
                    b[c] += e[c] * 5;
                    if (x + 1 < width)
                        b[c + 3] += e[c];
                }
            }
        }
    free(buf);
    free(pc);
    (*env)->ReleaseFloatArrayElements(env, weight, w, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, palette, pal, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, pixels, px, 0);
    return 0;
}

/* Literal runs: 000LLLLL then L+1 bytes (at most 32). */
static int literals(unsigned char *op, const unsigned char *ip, int len)
{
    int o = 0;
    while (len > 0) {
        int k = len > 32 ? 32 : len;
        op[o++] = k - 1;
        for (int j = 0; j < k; j++)
            op[o++] = *ip++;
        len -= k;
    }
    return o;
}

#define HASH_BITS 13
#define HASH(p) ((((p)[0] << 16 | (p)[1] << 8 | (p)[2]) * 2654435761u) >> (32 - HASH_BITS))

/* FastLZ level-1 block of in[0..len); returns the compressed length. */
JNIEXPORT jint JNICALL Java_miriren_tnepd_IMLib_FcompressL1(JNIEnv *env, jclass cls,
        jbyteArray in, jbyteArray out, jint inLen)
{
    unsigned char *src = (unsigned char *)(*env)->GetByteArrayElements(env, in, NULL);
    unsigned char *dst = (unsigned char *)(*env)->GetByteArrayElements(env, out, NULL);
    int tab[1 << HASH_BITS];
    int ip = 0, lit = 0, o = 0, i;

    for (i = 0; i < 1 << HASH_BITS; i++)
        tab[i] = -1;
    while (ip + 3 <= inLen) {
        unsigned h = HASH(src + ip);
        int ref = tab[h], dist = ip - ref, len = 3;
        tab[h] = ip;
        if (ref < 0 || dist > 8192 || src[ref] != src[ip] || src[ref + 1] != src[ip + 1]
                || src[ref + 2] != src[ip + 2]) {
            ip++;
            continue;
        }
        while (ip + len < inLen && len < 264 && src[ref + len] == src[ip + len])
            len++;
        o += literals(dst + o, src + lit, ip - lit);
        /* Match: distance dist = offset + 1; length 3..8 short, 9..264 long. */
        dist--;
        if (len < 9) {
            dst[o++] = (len - 2) << 5 | dist >> 8;
        } else {
            dst[o++] = 7 << 5 | dist >> 8;
            dst[o++] = len - 9;
        }
        dst[o++] = dist & 0xFF;
        for (i = 1; i < len && ip + i + 3 <= inLen; i++)
            tab[HASH(src + ip + i)] = ip + i;
        ip += len;
        lit = ip;
    }
    o += literals(dst + o, src + lit, inLen - lit);
    (*env)->ReleaseByteArrayElements(env, in, (jbyte *)src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, (jbyte *)dst, 0);
    return o;
}
