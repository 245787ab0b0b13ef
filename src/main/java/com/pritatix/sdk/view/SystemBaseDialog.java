/*
 * A dialog base class set up only through its Builder, which collects the layout name, an
 * adaptation flag, a cancel flag and a view callback, then builds the dialog with the common
 * style. The screen orientation is read from properties during construction. On creation the
 * dialog picks its layout (the plain name or the name with an orientation suffix), inflates it
 * into a SupportGrayFrameLayout, hands the view and orientation to the callback, and installs the
 * wrapper as content. Since onCreate reads these fields, they must be set before the dialog is
 * first shown.
 */
package com.pritatix.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

/**
 * 系统Dialog基类
 */
public class SystemBaseDialog extends Dialog {
   private String mContentViewName;
   private Context mCtx;
   private IOnCreateViewListener mOnCreateViewListener;
   private boolean isAutoAdaptLayout = false;
   private int mScreenOrientation;

   private SystemBaseDialog(Context context) {
      super(context, ResUtil.getResId(context, "style", ResId.id.lt_common_dialog_style));
      init(context);
   }

   private SystemBaseDialog(Context context, int theme) {
      super(context, theme);
      init(context);
   }

   private SystemBaseDialog(Context context, boolean canceled, OnCancelListener listener) {
      super(context, canceled, listener);
      init(context);
   }

   private void setOnCreateViewListener(IOnCreateViewListener listener) {
      this.mOnCreateViewListener = listener;
   }

   /**
    * A blank "screenOrientation" property or "0" gives landscape, and any other value gives
    * portrait, so "1" selects portrait.
    */
   private void init(Context context) {
      this.mCtx = context;
      String configScreenOrientation = PropertiesUtil.getPropertiesValue("screenOrientation");
      if (PreCheck.isAnyBlank(configScreenOrientation)) {
         mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
      } else {
         if (configScreenOrientation.equalsIgnoreCase("0")) {
            mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
         } else {
            mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
         }
      }
   }

   /**
    * Only stores the values for onCreate; this String overload is private and separate from
    * Dialog's own setContentView. A true flag means the layout name is used without a suffix.
    */
   private void setContentView(String viewXmlName, boolean isVerticalScreen) {
      isAutoAdaptLayout = isVerticalScreen;
      mContentViewName = viewXmlName;
   }

   /**
    * 触摸范围和屏幕
    *
    * @param cancle
    */
   private void setCanceled(boolean cancle) {
      // With cancle false, outside touches are ignored and a first back press (repeat count 0) is
      // consumed by returning true. With cancle true, the back key falls through to the default
      // handling, as do repeated back events in both cases.
      setCanceledOnTouchOutside(cancle);
      setOnKeyListener(new OnKeyListener() {
         @Override
         public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
               return !cancle;
            }
            return false;
         }
      });
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      int layoutId;
      // With auto-adapt off, the suffix follows the orientation read in init, so a name "x"
      // becomes "x_landscape" or "x_portrait".
      if (isAutoAdaptLayout) {
         layoutId = ResUtil.getResId(mCtx, "layout", mContentViewName);
      } else {
         if (mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            layoutId = ResUtil.getResId(mCtx, "layout", mContentViewName + "_landscape");
         } else {
            layoutId = ResUtil.getResId(mCtx, "layout", mContentViewName + "_portrait");
         }
      }
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
      SupportGrayFrameLayout supportGrayLayout = new SupportGrayFrameLayout(mCtx);
      supportGrayLayout.setLayoutParams(params);

      View view = View.inflate(mCtx, layoutId, null);

      if (view != null) {
         supportGrayLayout.addView(view);
      }
      // The callback receives the inflated view before it is installed, so it can look up children
      // and wire them first.
      if (mOnCreateViewListener != null) {
         mOnCreateViewListener.setViewAction(view, mScreenOrientation);
      }
      // This resolves to Dialog.setContentView(View), which installs the gray-capable wrapper
      // rather than the bare inflated view.
      setContentView(supportGrayLayout);

   }

   public interface IOnCreateViewListener {
      void setViewAction(View view, int screenOrientation);
   }


   /**
    * The only way to obtain an instance, since every constructor is private.
    */
   public static class Builder {
      private final SystemBaseDialogParams params;

      public Builder(Context context) {
         params = new SystemBaseDialogParams(context);
      }

      public Builder setOnCreateViewListener(IOnCreateViewListener listener) {
         params.mOnCreateViewListener = listener;
         return this;
      }

      public Builder setContentView(String viewXmlName, boolean isVerticalScreen) {
         params.mContentViewName = viewXmlName;
         params.isAutoAdaptLayout = isVerticalScreen;
         return this;
      }

      public Builder setCanceled(boolean cancle) {
         params.mOutsideCancle = cancle;
         return this;
      }

      public SystemBaseDialog build() {
         // The one-argument constructor applies the common dialog style; the orientation always
         // comes from init, not from the builder.
         SystemBaseDialog systemBaseDialog = new SystemBaseDialog(params.mCtx);
         systemBaseDialog.setContentView(params.mContentViewName, params.isAutoAdaptLayout);
         systemBaseDialog.setOnCreateViewListener(params.mOnCreateViewListener);
         systemBaseDialog.setCanceled(params.mOutsideCancle);
         return systemBaseDialog;
      }
   }

   /**
    * A plain holder that keeps the builder's values until build() copies them into the dialog.
    */
   private static class SystemBaseDialogParams {
      public Context mCtx;
      public String mContentViewName;
      public boolean isAutoAdaptLayout = false;
      public int mScreenOrientation;
      public boolean mOutsideCancle;
      public IOnCreateViewListener mOnCreateViewListener;

      public SystemBaseDialogParams(Context ctx) {
         this.mCtx = ctx;
      }
   }
}
