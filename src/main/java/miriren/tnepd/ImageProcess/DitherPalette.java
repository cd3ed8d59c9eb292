/*
 * Holds a display palette as parallel lists, where position i gives a color, its raw color id, its
 * alternate id used when remapping, and an optional dithering weight. A flag set by enableBitRemap
 * and cleared by disableBitRemap chooses which id list the id lookups and getBitwidth use.
 * getPalette, getColorWeight and getGamma feed the dither step. getRemappingData packs both ids
 * into one table when a transfer width is set.
 */
package miriren.tnepd.ImageProcess;

import java.util.ArrayList;
import java.util.List;

public class DitherPalette {

    /**
     * Position i here lines up with position i in both id lists and in color_weight; addColor
     * appends a color and its raw id together to keep them in step.
     */
    private List<Integer> palette_color;
    private List<Integer> raw_palette_index;
    private List<Integer> tx_palette_index;
    private List<Float> color_weight;
    private int raw_bitw;
    private int tx_bitw;
    private float gamma_correction;
    /**
     * While false, every id lookup uses raw_palette_index and getBitwidth returns raw_bitw.
     */
    private boolean use_bitremap = false;
    String palette_name;

    /**
     * Leaves tx_palette_index and color_weight null and tx_bitw 0, so isSupportBitRemap is false
     * and getColorWeight falls back to weights of 1.
     */
    public DitherPalette(){
        palette_color = new ArrayList<>();
        raw_palette_index = new ArrayList<>();
    }
    public DitherPalette(String palette_name, ArrayList<Integer> palette_color, ArrayList<Float> color_weight, ArrayList<Integer> raw_palette_index, int raw_bitw, ArrayList<Integer> tx_palette_index, int tx_bitw, float gamma_correction){
        this.palette_name = palette_name;
        this.palette_color = palette_color;
        this.raw_palette_index = raw_palette_index;
        this.raw_bitw = raw_bitw;
        this.tx_palette_index = tx_palette_index;
        this.tx_bitw = tx_bitw;
        this.color_weight = color_weight;
        this.gamma_correction = gamma_correction;

    }
    public DitherPalette(String palette_name, ArrayList<Integer> palette_color, ArrayList<Float> color_weight, ArrayList<Integer> raw_palette_index, int raw_bitw, float gamma_correction){
        this.palette_name = palette_name;
        this.palette_color = palette_color;
        this.raw_palette_index = raw_palette_index;
        this.raw_bitw = raw_bitw;
        this.tx_palette_index = null;
        this.tx_bitw = 0;
        this.color_weight = color_weight;
        this.gamma_correction = gamma_correction;

    }
    /**
     * Constructors without a weight list leave color_weight null, which getColorWeight turns into
     * weights of 1; gamma is set to 1.
     */
    public DitherPalette(String palette_name, ArrayList<Integer> palette_color, ArrayList<Integer> raw_palette_index, int raw_bitw, ArrayList<Integer> tx_palette_index, int tx_bitw){
        this.palette_name = palette_name;
        this.palette_color = palette_color;
        this.raw_palette_index = raw_palette_index;
        this.raw_bitw = raw_bitw;
        this.tx_palette_index = tx_palette_index;
        this.tx_bitw = tx_bitw;
        this.gamma_correction = 1;
    }

    public DitherPalette(String palette_name, ArrayList<Integer> palette_color, ArrayList<Integer> raw_palette_index, int raw_bitw){
        this.palette_name = palette_name;
        this.palette_color = palette_color;
        this.raw_palette_index = raw_palette_index;
        this.raw_bitw = raw_bitw;
        this.tx_palette_index = null;
        this.tx_bitw = 0;
        this.gamma_correction = 1;
    }
    public String getPalette_name(){
        return this.palette_name;
    }

    public int[] getPalette() {
        int length = this.palette_color.size();
        int[] colorPalette = new int[length];//Alpha为0xff000000
        for (int i = 0; i < this.palette_color.size(); i++) {
            // Sets alpha to fully opaque, so 0xFF0000 becomes 0xFFFF0000.
            colorPalette[i] = 0xff000000 | this.palette_color.get(i);
        }
        return colorPalette;
    }

    public int getRawBitwidth(){
        return this.raw_bitw;
    }

    public int getTxBitwidth(){
        return this.tx_bitw;
    }
    public int getBitwidth(){
        return this.use_bitremap ? this.tx_bitw : this.raw_bitw;
    }

    public boolean isSupportBitRemap(){
        // A transfer width of 0, as the shorter constructors set, marks a palette with no
        // remapping.
        return this.tx_bitw != 0;
    }

    public void addColor(int colorID, int color){
        this.palette_color.add(color);
        this.raw_palette_index.add(colorID);
    }

    public int getColorValue(int colid){
        List<Integer> palette_index = this.use_bitremap ? this.tx_palette_index : this.raw_palette_index;
        // An unknown id gives -1; otherwise the color at the same position is returned, made
        // opaque.
        int pos = palette_index.indexOf(colid);
        return pos == -1 ? -1 : this.palette_color.get(pos) | 0xff000000;
    }

    public int getColorIDbyIndex(int index){
        List<Integer> palette_index = this.use_bitremap ? this.tx_palette_index : this.raw_palette_index;
        return palette_index.get(index);
    }

    public int getColorID(int color){
        // The match is exact, so an opaque value from getPalette is found only if the stored color
        // already carries those alpha bits.
        int pos = this.palette_color.indexOf(color);
        if (pos == -1) return -1;
        List<Integer> palette_index = this.use_bitremap ? this.tx_palette_index : this.raw_palette_index;
        return palette_index.get(pos);
    }

    public void enableBitRemap(){
        this.use_bitremap = true;
    }

    public void disableBitRemap(){
        this.use_bitremap = false;
    }

    public float[] getColorWeight(){

        float[] weights = new float[this.palette_color.size()];
        if(this.color_weight == null)
        {
            for(int i = 0;i<this.palette_color.size();i++){
                weights[i] = 1;
            }
        }
        else {
            // Only as many weights as the list holds are copied; any slots past its end stay 0 in
            // the returned array.
            for(int i = 0;i<this.color_weight.size();i++){
                weights[i] = this.color_weight.get(i);
            }

        }

        return weights;
    }

    public float getGamma(){
        return this.gamma_correction;
    }
    public int[] getRemappingData(){
        if(isSupportBitRemap()){
            // The table has 2^tx_bitw entries, so tx_bitw 4 gives 16.
            int max_length = (int) Math.pow(2, this.tx_bitw);
            int[] remaping_data = new int[max_length];

            for(int i = 0;i<max_length;i++){
                if(i< this.raw_palette_index.size()) {
                    remaping_data[i] = raw_palette_index.get(i);
                    remaping_data[i] <<= 8;
                    // Each entry holds the raw id shifted up by 8 with the alternate id in the low
                    // byte, so raw 3 with alternate 1 gives 0x301. Entries past the palette size
                    // stay 0, and colors past the table size are left out.
                    remaping_data[i] |= tx_palette_index.get(i);
                }
                else {
                    remaping_data[i] = 0;
                }
            }
            return remaping_data;
        }
        else {
            return null;
        }
    }
}
