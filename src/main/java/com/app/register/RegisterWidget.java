/*
 * Builds the registration form, keeps the user's choices in one RegisterB and hands it to a
 * RegisterPresenter when the register button is tapped. onCreateContent loads the layout, looks up
 * the views and creates the RegisterB. addViewAction then wires the clicks to onClick and sets the
 * default sex. Progress, network and result callbacks from the presenter are forwarded unchanged
 * to the IRegisterWidgetView given through setWidgetView, which also supplies the StartProcess.
 */
package com.app.register;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.activity.persenter.Presenter;
import com.app.model.StartProcess;
import com.app.model.bean.RegisterB;
import com.app.ui.BaseWidget;
import com.app.ui.IView;

public class RegisterWidget extends BaseWidget implements IRegisterView,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private Button btn_register;
	private View layout_register_sex_girl;
	private View layout_register_sex_boy;
	private View layout_to_login; // 已有账号去登录
	private RegisterPresenter presenter;
	private IRegisterWidgetView iview;
	private TextView txtBoy;
	private TextView txtGirl;
	private TextView txtView_lianaiba_age; //年龄
	private RegisterB reg;
	/**
	 * Choices for the age wheel, 18 through 65 as 48 strings. Each must parse as an int, because
	 * the picked value goes through Integer.parseInt.
	 */
	private String[] ages = { "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "40", "41", "42", "43", "44", "45", "46", "47", "48", "49", "50", "51", "52", "53", "54", "55", "56", "57", "58", "59", "60", "61", "62", "63", "64", "65" };
	private TextView txtView_agreement; //注册协议
	public RegisterWidget(Context context) {
		super(context);
	}

	public RegisterWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RegisterWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/* 以下五个方法由iview实现 */

	@Override
	public void netUnable() {
		iview.netUnable();
	}

	@Override
	public void netUnablePrompt() {
		iview.netUnablePrompt();
	}

	@Override
	public void requestDataFail(String str) {
		iview.requestDataFail(str);
	}

	@Override
	public void requestDataFinish() {
		iview.requestDataFinish();
	}

	@Override
	public void startRequestData() {
		iview.startRequestData();
	}

	@Override
	protected void addViewAction() {
		// Uses the views and reg created in onCreateContent, so that method must already have run
		// or these calls reach null fields.
		btn_register.setOnClickListener(this);
		layout_to_login.setOnClickListener(this);
		txtView_lianaiba_age.setOnClickListener(this);
		txtView_agreement.setOnClickListener(this);
		layout_register_sex_girl.setOnClickListener(this);
		layout_register_sex_boy.setOnClickListener(this);
		// Boy is the default sex, matching code 1; the girl toggle switches it to 0.
		reg.setSex(1);
	}



	@Override
	public Presenter getPresenter() {
		// Created once and then reused. onClick and exit read the presenter field directly, so
		// getPresenter must have been called before them.
		if (presenter == null) {
			presenter = new RegisterPresenter(this);
		}
		return presenter;
	}

	@Override
	protected void onAfterCreate() {

	}

	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.register_layout_1);

		layout_register_sex_girl = findViewById(R.id.layout_register_sex_girl);
		txtGirl = (TextView) findViewById(R.id.txtView_lianaiba_sex_girl);
		layout_register_sex_boy = findViewById(R.id.layout_register_sex_boy);
		txtBoy = (TextView) findViewById(R.id.txtView_lianaiba_sex_boy);
		btn_register = (Button) findViewById(R.id.btn_registe);
		layout_to_login = findViewById(R.id.layout_to_login);
		txtView_lianaiba_age = (TextView) findViewById(R.id.txtView_lianaiba_age);
		reg = new RegisterB();
		txtView_agreement = (TextView) findViewById(R.id.nishisbma_buyaoyongzhegeruanjian);
	}

	@Override
	public void setWidgetView(IView view) {
		this.iview = (IRegisterWidgetView) view;
	}

	/*********** 实现IRegisterView *****************/
	@Override
	public void regSuccess(String str) {
		iview.regSuccess(str);
	}

	@Override
	public void regFail(String str) {
		iview.regFail(str);
	}

	/*********** 实现End *****************/

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_registe) {
			// Sends the same RegisterB that the age and sex handlers have been filling in, so only
			// the latest choices count.
			presenter.register(reg);
		} else if (id == R.id.layout_to_login) {
			toLogin();
		} else if (id == R.id.txtView_lianaiba_age) {
			ActionSheet.getInstance().showWheel(this.getContext(), new ActionSheet.OnActionWheelSelected() {

				@Override
				public void select(String arg) {
					// The wheel returns a bare number string. For example, "30" shows as "30岁" and
					// sets age 30, replacing the 0 that would make the presenter store 26.
					txtView_lianaiba_age.setText(arg + "岁");
					reg.setAge(Integer.parseInt(arg));
				}
			}, "年龄选择", ages);
		} else if (id == R.id.layout_register_sex_girl) {
			// Highlighting one sex label sets the other back to transparent, so only the chosen
			// one looks selected.
			txtGirl.setBackground(getResources().getDrawable(R.drawable.lianaiba_sex_select_bg));
			txtBoy.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			reg.setSex(0);
		} else if (id == R.id.layout_register_sex_boy) {
			txtBoy.setBackground(getResources().getDrawable(R.drawable.lianaiba_sex_select_bg));
			txtGirl.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			reg.setSex(1);
		} else if (id == R.id.nishisbma_buyaoyongzhegeruanjian) {
			// Opens the registration agreement through the app controller's function router.
			presenter.getAppController().getFunctionRouter().registerAgreement();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	@Override
	public void showProgress(String string) {
		iview.showProgress(string);
	}

	@Override
	public StartProcess getStartProcess() {
		return iview.getStartProcess();
	}

	/**
	 * 初始化输入对话框
	 */
	public void initInputDialog(final TextView tv) {
		// The dialog cannot be cancelled, so the OK button is the only way out. It copies the
		// typed text into tv only when that text is non-empty and leaves tv's old text otherwise.
		final Dialog dialog = new Dialog(getContext(), R.style.dialog);
		View view = View.inflate(getContext(), R.layout.nickname_dialog_input, null);
		final EditText et = (EditText) view.findViewById(R.id.et_dialog_input_nickname);
		Button btn = (Button) view.findViewById(R.id.btn_input_ok);
		// 打开对话框时键盘不弹出
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(et.getText().toString())){
					
					tv.setText(et.getText().toString());
				}
				dialog.cancel();
			}
		});
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.show();
	}
	public void exit() {
		presenter.getAppController().exit();
	}
	/**
	 * The to-login link ends up here and leaves the screen change to the widget view.
	 */
	@Override
	public void toLogin() {
		iview.toLogin();
	}

}
