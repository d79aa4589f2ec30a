/*
 * Shows a loading dialog with no background dimming, whose image spins beside a caption. The
 * layout and view ids are looked up by name through MResource using the static mContext. Only the
 * three-argument constructor sets mContext, so that constructor must have run before any instance
 * is shown.
 */
package com.beldaza.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class CusProcessDialog extends ProgressDialog {
	/**
	 * Static, so every instance shares it, and it holds the context from the latest three-argument
	 * construction.
	 */
	static Context mContext;
	private String descText;
	private boolean _Cancelable;
	public CusProcessDialog(Context context, int theme){
		super(context, theme);
	}

	public CusProcessDialog(Context context) {
		super(context);
	}
	public CusProcessDialog(Context context, String desc, boolean Cancelable) {
		super(context);
		mContext = context;
		descText = desc;
		_Cancelable = Cancelable;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(mContext,"layout","zq_loading_process_dialog_anim"));
		clearDimBehind();
		// Views are looked up and the animation started when the dialog is shown, after the
		// content view exists.
		this.setOnShowListener(new OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				ImageView image = (ImageView) findViewById(MResource.getIdByName(mContext,"id","img"));
				TextView text = (TextView) findViewById(MResource.getIdByName(mContext, "id", "loading_text"));

				// One full turn about the image centre every 900 ms, repeated without end at
				// constant speed through the linear interpolator.
				Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setRepeatCount(Animation.INFINITE);
				animation.setDuration(900);
				animation.setInterpolator(new LinearInterpolator());
				text.setText(descText);
				image.startAnimation(animation);
			}
		});
		// Outside taps and the back key both follow _Cancelable, which stays false for the one-
		// and two-argument constructors.
		this.setCanceledOnTouchOutside(_Cancelable);
		this.setCancelable(_Cancelable);
	}
	
	private void clearDimBehind() {
		Window window = this.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.dimAmount = 0.0f;//窗口外的黑暗程度，0为完全不黑暗，1为全黑

		window.setAttributes(wl);
	}
}
