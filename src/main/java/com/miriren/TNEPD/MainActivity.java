/*
 * Lets the user pick or shoot an image, dither it for the chosen e-paper panel type using four
 * slider settings and a palette style, preview it, and either write it to the panel or read a
 * serial over NFC. onCreate must run initData, initModel and initView in that order. Every setting
 * change funnels through adjustPic, which re-renders currentBitmap from bitmapSrc. onNfcWork then
 * sends the tag to the serial read while isReadSN is set; otherwise it writes currentBitmap to the
 * tag on a background thread.
 */
package com.miriren.TNEPD;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import miriren.cropper.CropImage;
import miriren.cropper.CropImageView;
import miriren.tnepd.ImageProcess.BitmapCreator;
import miriren.tnepd.activity.NfcActivity;
import miriren.tnepd.callback.MyEpdTaskListener;
import miriren.tnepd.driver.bean.DeviceInfo;
import miriren.tnepd.driver.bean.EPDInfo;
import miriren.tnepd.driver.screen.ScreenType;
import miriren.tnepd.entities.Boards;
import miriren.tnepd.entities.EPDs;
import miriren.tnepd.task.EPDTask;

import com.miriren.TNEPD.activity.AboutActivity;
import com.miriren.TNEPD.adapter.StyleAdapter;
import com.miriren.TNEPD.bean.StyleBean;
import com.miriren.TNEPD.constant.Constant;
import com.miriren.TNEPD.databinding.ActivityMainBinding;
import com.miriren.TNEPD.view.dialog.ChoosePicDialog;
import com.miriren.TNEPD.view.dialog.ReadSNDialog;
import com.miriren.TNEPD.viewmodel.MainModel;
import com.miriren.anim.Flip3DAnimation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class MainActivity extends NfcActivity {

  /**
   * Inflated in onCreate before initData runs, because changeScreenType already writes to views
   * from initData.
   */
  private ActivityMainBinding binding = null;
  private MainModel viewModel = null;
  /**
   * The unprocessed source image; every render starts from it, so settings never compound. It is
   * replaced only by a successful crop result.
   */
  private Bitmap bitmapSrc;
  private StyleAdapter adapter;
  private long backPressedTime;
  private Toast backToast;
  /**
   * Set only by changeScreenType. It drives the render, the crop size and aspect, and the preview
   * frame ratio.
   */
  private EPDInfo curEPDInfo;
  /**
   * The latest render, shown in the preview and handed to the task that refreshEPD builds.
   */
  private Bitmap currentBitmap;
  private EPDTask epdTask;
  private RotateAnimation rotateAnimation;

  /**
   * Defaults used both at start-up and by the four reset icons.
   */
  private static final int DEFAULT_CONTRAST = 50;
  private static final int DEFAULT_LUMINANCE = 50;
  private static final int DEFAULT_DENSITY = 3;
  private static final int DEFAULT_SHAKE = 70;
  private static final int DEFAULT_STYLE_ID = 0;

  /**
   * Updated on every slider tick, but a render reads them only when a drag ends or a reset icon is
   * clicked.
   */
  private int currentContrast = DEFAULT_CONTRAST;
  private int currentLuminance = DEFAULT_LUMINANCE;
  private int currentDensity = DEFAULT_DENSITY;
  private int currentShake = DEFAULT_SHAKE;
  private int styleId = DEFAULT_STYLE_ID;
  /**
   * Created on each tvRecognizeModel click; the snRead observer reports the result to the latest
   * one.
   */
  private ReadSNDialog dialog;
  /**
   * Set by the tvRecognizeModel click and cleared by the next snRead value, whatever that value
   * is. While set, the next tag goes to the serial read instead of the panel write.
   */
  private boolean isReadSN = false;
  /**
   * Gates the layout update in resetImageViewSize until the window first gains focus, when the
   * parent has been measured.
   */
  private boolean isFocusInit = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // initData must precede initView: changeScreenType already renders and needs bitmapSrc and
    // binding.
    super.onCreate(savedInstanceState);
    binding = ActivityMainBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    initData();
    initModel();
    initView();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Checked on every resume, so returning from the NFC settings screen re-evaluates the adapter
    // state.
    checkNFC();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Only the first focus gain on the main thread sizes the preview; later focus changes return
    // early.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (isFocusInit) {
        return;
      }
      // The flag is set before the call because resetImageViewSize skips applying the size while
      // it is false.
      isFocusInit = true;
      resetImageViewSize();
    }
  }

  /**
   * There are three outcomes: no NFC manager or no adapter shows the not-supported notice; a
   * disabled adapter offers a jump to the NFC settings; an enabled adapter shows nothing.
   */
  private void checkNFC() {
    NfcManager nfcManager = (NfcManager) getSystemService(Context.NFC_SERVICE);
    if (nfcManager != null) {
      NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
      if (nfcAdapter != null) {
        if (!nfcAdapter.isEnabled()) {
          // Not cancellable, so the user must answer with one of the two buttons.
          new AlertDialog.Builder(this, R.style.CustomAlertDialog)
              .setTitle("提醒")
              .setMessage("您的设备NFC功能未开启，是否前往开启NFC功能？")
              .setNegativeButton("否", (dialog, which) -> dialog.cancel())
              .setPositiveButton(
                  "是",
                  (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                    startActivity(intent);
                    dialog.cancel();
                  })
              .setCancelable(false)
              .show();
        }
      } else {
        showNotSupport();
      }
    } else {
      showNotSupport();
    }
  }

  /**
   * This dialog is informational only; the activity keeps running without NFC.
   */
  private void showNotSupport() {
    new AlertDialog.Builder(this, R.style.CustomAlertDialog)
        .setTitle("提醒")
        .setMessage("抱歉，您的设备不支持NFC，将无法正常使用此应用。")
        .setNegativeButton("我已知晓", (dialog, which) -> dialog.cancel())
        .setCancelable(false)
        .show();
  }

  private void initData() {
    // The bundled image must be decoded before changeScreenType, which renders it straight away.
    bitmapSrc = BitmapFactory.decodeResource(this.getResources(), R.mipmap.beauty);
    changeScreenType(ScreenType.E040A01_A0.getTypeName());
    // The reset icons spin about their own centre.
    rotateAnimation =
        new RotateAnimation(
            0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    // One 600 ms turn. This single instance is shared by all four reset icons.
    rotateAnimation.setDuration(600);
    rotateAnimation.setRepeatCount(0);
  }

  private void initModel() {
    viewModel = new ViewModelProvider(this).get(MainModel.class);
    viewModel
        .getSnRead()
        .observe(
            this,
            s -> {
              // An empty value, or one replayed while no read is pending, only clears the flag;
              // "Failed" and real serials also report to the dialog, which the tvRecognizeModel
              // click creates before any read can start.
              if ("".equals(s) || !isReadSN) {
                isReadSN = false;
                return;
              } else if ("Failed".equals(s)) {
                dialog.scanFailed();
                isReadSN = false;
                return;
              }
              dialog.scanSuccess(s);
              isReadSN = false;
            });
    viewModel
        .getScreenTypeVal()
        .observe(
            this,
            s -> {
              // Null or empty values are ignored. Any other value must be a ScreenType constant
              // name, otherwise valueOf in changeScreenType throws IllegalArgumentException.
              if (s == null || "".equals(s)) {
                return;
              }
              changeScreenType(s);
            });
    viewModel
        .getToastMsg()
        .observe(
            this,
            s -> {
              // Empty messages are suppressed so that a cleared value raises no toast.
              if (!"".equals(s)) {
                Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
              }
            });
  }

  /**
   * Switching panel type rebuilds the style list from that panel's palettes, with the first one
   * preselected, and styleId goes back to it.
   */
  private void changeScreenType(String value) {
    // The label comes from Constant's name map, keyed by the same type name that is passed to
    // valueOf below.
    binding.tvScreenType.setText(Constant.INSTANCE.getSCREEN_NAME().get(value));
    curEPDInfo = EPDs.getEPDInfo(ScreenType.valueOf(value));
    List<StyleBean> data = new ArrayList<>();
    for (int i = 0; i < curEPDInfo.palette.size(); i++) {
      data.add(new StyleBean(curEPDInfo.palette.get(i).getPalette_name(), i == 0));
    }
    styleId = DEFAULT_STYLE_ID;
    // A fresh adapter is made on each switch. Its listener stores the clicked palette index as
    // styleId and re-renders.
    adapter = new StyleAdapter(data);
    adapter.setOnStyleChangeListener(
        (id) -> {
          styleId = id;
          adjustPic(true);
        });
    binding.hscvStyle.setAdapter(adapter);
    // This renders with resizing, since the new panel's aspect ratio may differ from the old one.
    adjustPic(true);
  }

  /**
   * On API 33 and above the media check uses READ_MEDIA_IMAGES; below that it uses
   * READ_EXTERNAL_STORAGE, always together with CAMERA. If both are granted, the picker opens
   * directly. Otherwise an explanation dialog requests them with code 2011, which
   * onRequestPermissionsResult handles.
   */
  private void showPermissionDia() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
          && checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES)
              == PackageManager.PERMISSION_GRANTED) {
        showPickDia();
        return;
      }
    } else {
      if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
          && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
              == PackageManager.PERMISSION_GRANTED) {
        showPickDia();
        return;
      }
    }
    new AlertDialog.Builder(this, R.style.CustomAlertDialog)
        .setTitle("提示")
        .setCancelable(false)
        .setMessage("为了您可以更换图片，我们将会获取您设备上的照片及文件，并获取拍摄照片和录制视频的权限。")
        .setPositiveButton(
            "同意",
            (dialog, which) -> {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissions(
                    new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES},
                    2011);
              } else {
                requestPermissions(
                    new String[] {
                      Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    2011);
              }
              dialog.dismiss();
            })
        .setNegativeButton("拒绝 ", (dialog, which) -> dialog.dismiss())
        .show();
  }

  /**
   * Both choices start the crop activity with the same settings except setShoot. The crop is
   * locked to the panel's real width:height ratio and sized to those dimensions, so the result
   * matches the panel. The result returns through onActivityResult.
   */
  private void showPickDia() {
    ChoosePicDialog dialog = new ChoosePicDialog(this);
    dialog.setShootClickListener(
        () -> {
          CropImage.activity()
              .setShoot(true)
              .setGuidelines(CropImageView.Guidelines.ON)
              .setFixAspectRatio(true)
              .setRequestedSize(curEPDInfo.getRealWidth(), curEPDInfo.getRealHeight())
              .setAspectRatio(curEPDInfo.getRealWidth(), curEPDInfo.getRealHeight())
              .start(this);

          return null;
        });
    dialog.setAlbumClickListener(
        () -> {
          CropImage.activity()
              .setShoot(false)
              .setGuidelines(CropImageView.Guidelines.ON)
              .setFixAspectRatio(true)
              .setRequestedSize(curEPDInfo.getRealWidth(), curEPDInfo.getRealHeight())
              .setAspectRatio(curEPDInfo.getRealWidth(), curEPDInfo.getRealHeight())
              .start(this);
          return null;
        });
    dialog.show();
  }

  /**
   * The labels start at the defaults, and hscvStyle gets a horizontal list layout for the palette
   * styles.
   */
  private void initView() {
    binding.tvContrast.setText(getString(R.string.contrast_ratio, DEFAULT_CONTRAST));
    binding.tvLuminance.setText(getString(R.string.luminance, DEFAULT_CONTRAST));
    binding.tvDensity.setText(getString(R.string.dot_density, DEFAULT_DENSITY));
    binding.tvShake.setText(getString(R.string.shake, DEFAULT_SHAKE));
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    binding.hscvStyle.setLayoutManager(layoutManager);
    binding.tvChoosePic.setOnClickListener(v -> showPermissionDia());
    binding.tvRecognizeModel.setOnClickListener(
        v -> {
          // The flag is set before the dialog shows, so the next tag is read as a serial.
          isReadSN = true;
          dialog = new ReadSNDialog(this);
          dialog.show();
        });
    binding.tvAbout.setOnClickListener(
        v -> {
          startActivity(new Intent(this, AboutActivity.class));
        });
    binding.skbContrast.setOnSeekBarChangeListener(
        new SeekBar.OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The value is stored and the label updates live, but rendering waits for
            // onStopTrackingTouch, so one drag causes a single render.
            currentContrast = progress;
            binding.tvContrast.setText(getString(R.string.contrast_ratio, progress));
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {}

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
            adjustPic(false);
          }
        });
    binding.skbLuminance.setOnSeekBarChangeListener(
        new SeekBar.OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            currentLuminance = progress;
            binding.tvLuminance.setText(getString(R.string.luminance, progress));
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {}

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
            adjustPic(false);
          }
        });
    binding.skbDensity.setOnSeekBarChangeListener(
        new SeekBar.OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            currentDensity = progress;
            binding.tvDensity.setText(getString(R.string.dot_density, progress));
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {}

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
            adjustPic(false);
          }
        });
    binding.skbShake.setOnSeekBarChangeListener(
        new SeekBar.OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            currentShake = progress;
            binding.tvShake.setText(getString(R.string.shake, progress));
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {}

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
            adjustPic(false);
          }
        });
    binding.imgResetContrast.setOnClickListener(
        v -> {
          v.startAnimation(rotateAnimation);
          // setProgress fires onProgressChanged when the value changes, which updates
          // currentContrast and the label before adjustPic reads them. If the bar is already at
          // the default, no callback fires, but the field already holds the default.
          binding.skbContrast.setProgress(DEFAULT_CONTRAST);
          adjustPic(false);
        });

    binding.imgResetLuminance.setOnClickListener(
        v -> {
          v.startAnimation(rotateAnimation);
          binding.skbLuminance.setProgress(DEFAULT_LUMINANCE);
          adjustPic(false);
        });
    binding.imgResetDensity.setOnClickListener(
        v -> {
          v.startAnimation(rotateAnimation);
          binding.skbDensity.setProgress(DEFAULT_DENSITY);
          adjustPic(false);
        });
    binding.imgResetShake.setOnClickListener(
        v -> {
          v.startAnimation(rotateAnimation);
          binding.skbShake.setProgress(DEFAULT_SHAKE);
          adjustPic(false);
        });
  }

  /**
   * Re-dithers bitmapSrc with the current panel, the four settings and styleId. resetSize is true
   * only for panel or style changes; slider changes keep the frame.
   */
  private void adjustPic(boolean resetSize) {
    currentBitmap =
        BitmapCreator.createBitmap(
            bitmapSrc,
            curEPDInfo,
            currentShake,
            currentContrast,
            currentLuminance,
            currentDensity,
            styleId);
    binding.image.setImageBitmap(currentBitmap);
    if (resetSize) {
      resetImageViewSize();
    }
  }

  /**
   * Fits the panel's aspect ratio inside 60% of the parent. For example, a 1000x1500 parent gives
   * 600x900 (ratio 0.667). A 400x300 panel has ratio 1.333, which is larger, so the height becomes
   * 600/1.333 = 450 and the frame is 600x450.
   */
  private void resetImageViewSize() {
    ConstraintLayout parent = (ConstraintLayout) binding.cardView.getParent();
    int parentWidth = parent.getWidth();
    int parentHeight = parent.getHeight();
    int targetWidth = (int) (parentWidth * 0.6);
    int targetHeight = (int) (parentHeight * 0.6);
    float imageRatio = curEPDInfo.getRealWidth() / (1.0f * curEPDInfo.getRealHeight());
    if (imageRatio != targetWidth / (1.0f * targetHeight)) {
      if (imageRatio > targetWidth / (1.0f * targetHeight)) {
        targetHeight = (int) (targetWidth / imageRatio);
      } else {
        targetWidth = (int) (targetHeight * imageRatio);
      }
    }
    if (!isFocusInit) {
      // 如果尚未初始化，则在初始化为 true 之后再设置 ImageView 的尺寸
      return;
    }
    // 设置cardView的宽度和高度
    ConstraintLayout.LayoutParams params =
        (ConstraintLayout.LayoutParams) binding.cardView.getLayoutParams();
    params.width = targetWidth;
    params.height = targetHeight;
    binding.cardView.setLayoutParams(params);
    binding.cardView.requestLayout();
  }

  @Override
  public void onNfcWork(Tag tag) {
    // A pending serial read consumes the tag; the panel is not refreshed for this tap.
    if (isReadSN) {
      viewModel.readPhoneCaseSN(tag);
      return;
    }
    refreshEPD(tag);
  }

  private void refreshEPD(Tag tag) {
    // A new task and listener are made per tag; the cancel callback and the worker thread use
    // this tag's task, and epdTask keeps the latest one.
    DeviceInfo deviceInfo = new DeviceInfo(Boards.boardHardwareInfoTNEPDV3, curEPDInfo);
    EPDTask task = new EPDTask(this);
    MyEpdTaskListener listener = new MyEpdTaskListener(this);
    listener.addCancelListener(
        new Function0<Unit>() {
          @Override
          public Unit invoke() {
            task.cancel();
            return null;
          }
        });
    task.setListener(listener);
    task.setDeviceInfo(deviceInfo)
        .setBitmap(currentBitmap);
    epdTask = task;
    // task.start runs the NFC exchange off the main thread.
    new Thread(
            () -> {
              task.start(tag);
            })
        .start();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // handle result of CropImageActivity
    if (requestCode == 203) {
      CropImage.ActivityResult result = CropImage.getActivityResult(data);
      // On success, the cropped image replaces bitmapSrc and is re-rendered without resizing,
      // because the panel is unchanged. If getBitmap throws, the assignment never happens, so the
      // old source stays.
      if (resultCode == RESULT_OK) {
        Uri uri = result.getUri();
        try {
          bitmapSrc = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
          adjustPic(false);
          // 创建翻转动画
          final Flip3DAnimation animation =
              new Flip3DAnimation(
                  180,
                  360,
                  binding.image.getWidth() / 2f,
                  binding.image.getHeight() / 2f,
                  -200,
                  false);
          animation.setDuration(1500);
          binding.image.startAnimation(animation);
        } catch (Exception e) {
          e.printStackTrace();
          Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
        }
      } else if (resultCode == 204) {
        result.getError();
        Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    Log.e("Permission", "request code = " + requestCode);
    // Only request code 2011 is handled. An empty result array goes straight to the picker, and
    // any denial shows the settings explanation instead.
    if (requestCode == 2011) {
      if (grantResults.length > 0) {
        if (!checkGrant(grantResults, permissions)) {
          showPermissionExplanationDialog();
        } else {
          showPickDia();
        }
      } else {
        showPickDia();
      }
    }
  }

  /**
   * Returns true for an empty array, otherwise false at the first PERMISSION_DENIED, logging its
   * index. permissions is used only in that log line.
   */
  private boolean checkGrant(int[] grantResults, String[] permissions) {
    if (grantResults.length < 1) {
      return true;
    }
    boolean grant = true;
    int index = 0;
    for (int result : grantResults) {
      if (result == PackageManager.PERMISSION_DENIED) {
        grant = false;
        Log.e("grant", "拒绝权限: " + result + ", 权限：" + Arrays.toString(permissions) + ", index: " + index);
        break;
      }
      index++;
    }
    return grant;
  }

  /**
   * Offers a jump to this app's details page in the system settings, built from the package URI.
   * Cancel has no listener, so it only closes the dialog.
   */
  private void showPermissionExplanationDialog() {
    AlertDialog.Builder dialogBuilder =
        new AlertDialog.Builder(MainActivity.this, R.style.CustomAlertDialog);
    dialogBuilder.setTitle("权限解释").setMessage("为了您可以更换图片，我们将会获取您设备上的照片及文件，并获取拍摄照片和录制视频的权限，请前往“设置”中开启相应权限。");

    dialogBuilder.setPositiveButton(
        "确定",
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // 用户点击确定按钮后，跳转到应用的设置页面
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
          }
        });

    dialogBuilder.setNegativeButton("取消", null);

    // 显示弹窗
    dialogBuilder.show();
  }

  @Override
  public void onBackPressed() {
    // The first press always takes the else branch, because backPressedTime starts at 0, so
    // backToast is set before this branch can run. For example, a second press 1500 ms later
    // exits; one 2500 ms later shows the toast again and restarts the window.
    if (backPressedTime + 2000 > System.currentTimeMillis()) {
      backToast.cancel();
      super.onBackPressed();
    } else {
      backToast = Toast.makeText(getBaseContext(), "再按一次退出应用", Toast.LENGTH_SHORT);
      backToast.show();
      backPressedTime = System.currentTimeMillis();
    }
  }
}
