/*
 * Builds a landscape agreement screen in code: two bundled HTML documents shown side by side in
 * web views, one agreement checkbox under each, and the activity closes once both boxes are
 * ticked. Each checkbox listener calls onBothChecked when its box turns on while the other is
 * already on. onBothChecked stores 2 in the static agreementState and returns result code 2.
 * Pressing back instead finishes with RESULT_OK and leaves agreementState alone. onDestroy resets
 * agreementState to 0, so getAgreementState reads 2 only between agreement and destruction.
 */
package com.evvolia.zombieking.evvolia;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.evvolia.zombieking.R;

public class TermsActivity extends AppCompatActivity {
	
	/**
	 * Each listener reads the other slot, so both boxes are created in onCreate before either can
	 * be toggled.
	 */
	private CheckBox[] checkBoxes;
	private Button agreeButton;
	
	/**
	 * Static so getAgreementState can read it without an instance; 0 until both boxes are checked,
	 * 2 afterwards, back to 0 in onDestroy.
	 */
	private static int agreementState = 0;
	
	/**
	 * Back-navigation exit; it reports RESULT_OK, which callers can tell apart from the result
	 * code 2 set on agreement.
	 */
	private void finishWithOk() {
        setResult(RESULT_OK);
        finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// 가로모드 고정
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		
		android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
		
		// Layout sizes are dp values scaled by density; e.g. density 2.0 and width 1920 px give
		// spacing 10, panelWidth 945, checkWidth 280, topSpacerWidth 340.
		float fScale = metrics.density;	
		float fWidth = getResources().getDisplayMetrics().widthPixels;
		
		int spacing = (int) (5.0f*fScale);
		// Three spacings are reserved but only two spacer views are added, so one spacing is left
		// free on the right. The int cast applies before the division, so (1920 - 30) / 2 = 945
		// uses integer division.
		int panelWidth = (int) (fWidth - spacing*3)/2;
		int checkWidth = (int) (140.0f*fScale);
		// Centers a checkbox inside half the screen; with the numbers above, the second box starts
		// at 340+280+340+340 = 1300 px, so its center is at 1440, three quarters of the width.
		int topSpacerWidth = ((int) (fWidth/2.0f) - checkWidth)/2;
		
		LinearLayout.LayoutParams layoutParams_vertical  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); // 세로
		LinearLayout.LayoutParams layoutParams_titleBar  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (fScale*30.0f)); // 상단 title 영역
		// Weight 9 makes this the only weighted child, so it takes the height left after the fixed
		// title bar and button row.
		LinearLayout.LayoutParams layoutParams_horizontal  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,9.0f); // 가로
		LinearLayout.LayoutParams layoutParams_button  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (40.0f*fScale)); // 버튼 높이
		LinearLayout.LayoutParams layoutParams_frame  = new LinearLayout.LayoutParams(panelWidth, LinearLayout.LayoutParams.MATCH_PARENT); // 프레임 layout
		LinearLayout.LayoutParams layoutParams_horizontalLayout_spacer  = new LinearLayout.LayoutParams(spacing, LinearLayout.LayoutParams.MATCH_PARENT); // 프레임 사이 간격
		LinearLayout.LayoutParams layoutParams_topTitle  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); // 상단 title
		LinearLayout.LayoutParams layoutParams_button_check  = new LinearLayout.LayoutParams(checkWidth, LinearLayout.LayoutParams.MATCH_PARENT); // 체크박스 너비
		LinearLayout.LayoutParams layoutParams_button_spacer  = new LinearLayout.LayoutParams(topSpacerWidth, LinearLayout.LayoutParams.MATCH_PARENT); // 버튼간 spacer
		
		LinearLayout vertical = new LinearLayout(this);
		vertical.setLayoutParams(layoutParams_vertical);
		vertical.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout horizontalTitle = new LinearLayout(this);
		horizontalTitle.setOrientation(LinearLayout.HORIZONTAL);
		horizontalTitle.setLayoutParams(layoutParams_titleBar);
		
		
		TextView title = new TextView(this);
		title.setText(R.string.title_terms_agree);
		title.setTextSize(25.0f);
		title.setLayoutParams(layoutParams_topTitle);
		title.setGravity(Gravity.CENTER);
		
		horizontalTitle.addView(title);
		vertical.addView(horizontalTitle);
		
		LinearLayout horizontal = new LinearLayout(this);
		horizontal.setOrientation(LinearLayout.HORIZONTAL);
		horizontal.setLayoutParams(layoutParams_horizontal);
		horizontal.setPadding(0, spacing, 0, 0);
		
		// 왼쪽 여백.
		View horizontalLayout_spacer = new View(this);
		horizontalLayout_spacer.setLayoutParams(layoutParams_horizontalLayout_spacer);
		horizontal.addView(horizontalLayout_spacer);
		
		WebView tos = new WebView(this);
		WebSettings wsFrameSetting = tos.getSettings();
		wsFrameSetting.setDefaultTextEncodingName("UTF-8");
		tos.loadUrl("file:///android_asset/TermsOfService.html");
		tos.setLayoutParams(layoutParams_frame);
		horizontal.addView(tos);
		
		// 간격
		View horizontalLayout_spacer2 = new View(this);
		horizontalLayout_spacer2.setLayoutParams(layoutParams_horizontalLayout_spacer);
		horizontal.addView(horizontalLayout_spacer2);
		
		WebView pi = new WebView(this);
		WebSettings wsFrameSetting2 = pi.getSettings();
		wsFrameSetting2.setDefaultTextEncodingName("UTF-8");
		pi.loadUrl("file:///android_asset/PersonalInfomation.html");
		pi.setLayoutParams(layoutParams_frame);
		horizontal.addView(pi);
		
		vertical.addView(horizontal);
		
		// terms 부분
		LinearLayout horizontal_button = new LinearLayout(this);
		horizontal_button.setOrientation(LinearLayout.HORIZONTAL);
		horizontal_button.setLayoutParams(layoutParams_button);

		checkBoxes = new CheckBox[2];
		checkBoxes[0] = new CheckBox(this);

		// 첫 checkbox 쪽 space
		View topspacer = new View(this);
		topspacer.setLayoutParams(layoutParams_button_spacer);
		horizontal_button.addView(topspacer);
		
		checkBoxes[0].setText(R.string.terms_agree);
		checkBoxes[0].setLayoutParams(layoutParams_button_check);
		// Turning this box on finishes the screen only if the other box is already on; turning it
		// off disables agreeButton when one exists.
		checkBoxes[0].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean on) {
				if(on) {
					if(checkBoxes[1].isChecked()) {
						if(agreeButton != null) {
							agreeButton.setEnabled(true);
						}
						
						onBothChecked();
					}
				}
				else {
					if(agreeButton != null) {
						agreeButton.setEnabled(false);
					}
				}
			}
		});

		horizontal_button.addView(checkBoxes[0]);
		
		// 두개의 checkbox 사이 스페이서
		View horizontalSpacer = new View(this);
		horizontalSpacer.setLayoutParams(layoutParams_button_spacer);
		horizontal_button.addView(horizontalSpacer);
		
		View topspacer2 = new View(this);
		topspacer2.setLayoutParams(layoutParams_button_spacer);
		horizontal_button.addView(topspacer2);
		
		checkBoxes[1] = new CheckBox(this);
		checkBoxes[1].setText(R.string.terms_agree);
		checkBoxes[1].setLayoutParams(layoutParams_button_check);
		checkBoxes[1].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean on) {
				if(on) {
					if(checkBoxes[0].isChecked()) {
						if(agreeButton != null) {
							agreeButton.setEnabled(true);
						}
						
						onBothChecked();
					}
				}
				else {
					if(agreeButton != null) {
						agreeButton.setEnabled(false);
					}
				}
			}
		});
		
		horizontal_button.addView(checkBoxes[1]);
		vertical.addView(horizontal_button);
		
		setContentView(vertical);
		
		
		// getOnBackInvokedDispatcher exists only from API 33; older versions use the AndroidX
		// dispatcher, and both routes call finishWithOk.
		if (android.os.Build.VERSION.SDK_INT >= 33) {
		       // Tiramisu 이상 버전에서만 작동
			getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    () -> finishWithOk());
		} else {
		       // Tiramisu 미만 버전에서만 작동
			getOnBackPressedDispatcher().addCallback(
                    new OnBackPressedCallback(true) {
                        @Override
                        public void handleOnBackPressed() {
                        	 finishWithOk();
                        }
                    });
		}
		

	}
	
	@Override
	protected void onDestroy() {
		agreementState = 0;
		super.onDestroy();
	}
	
	/**
	 * Checks both boxes again itself, so a direct call finishes only when both are ticked;
	 * setResult comes before finish so the caller receives code 2.
	 */
	public void onBothChecked() {
		
		if(checkBoxes[0].isChecked() && checkBoxes[1].isChecked()) {
			agreementState = 2;
			setResult(2);

			finish();
		}
	}
	
	public static int getAgreementState() {
		
		return agreementState;
	}
}
