package com.cyribex.business.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.cyribex.business.activity.R;

import java.util.Calendar;

/**
 * 选择生日的弹出窗口：年、月、日三个滚轮，点“确定”后把所选日期交给 OnBirthListener。
 * 回传 year 为四位年份，month、day 为两位数字（如 "2017"、"01"、"01"），拼成 yyyy-MM-dd。
 */
public class ChangeDatePopWindow extends PopupWindow implements View.OnClickListener {

	private NumberPicker year, month, day;
	private OnBirthListener onBirthListener;

	public ChangeDatePopWindow(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.dialog_myinfo_changebirth, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		year = (NumberPicker) view.findViewById(R.id.wv_birth_year);
		month = (NumberPicker) view.findViewById(R.id.wv_birth_month);
		day = (NumberPicker) view.findViewById(R.id.wv_birth_day);
		year.setMinValue(1900);
		year.setMaxValue(2100);
		month.setMinValue(1);
		month.setMaxValue(12);
		day.setMinValue(1);
		Calendar today = Calendar.getInstance();
		year.setValue(today.get(Calendar.YEAR));
		month.setValue(today.get(Calendar.MONTH) + 1);
		updateDays();
		day.setValue(today.get(Calendar.DAY_OF_MONTH));
		// 年、月变了，当月天数跟着变
		NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		year.setOnValueChangedListener(changeListener);
		month.setOnValueChangedListener(changeListener);
		view.findViewById(R.id.btn_myinfo_sure).setOnClickListener(this);
		view.findViewById(R.id.btn_myinfo_cancel).setOnClickListener(this);
		// 有背景时点窗口外面可关闭
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOutsideTouchable(true);
	}

	/** 设定初始日期，如 ("2017", "1", "1") */
	public void setDate(String y, String m, String d) {
		year.setValue(Integer.parseInt(y));
		month.setValue(Integer.parseInt(m));
		updateDays();
		day.setValue(Integer.parseInt(d));
	}

	public void setBirthdayListener(OnBirthListener onBirthListener) {
		this.onBirthListener = onBirthListener;
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year.getValue(), month.getValue() - 1, 1);
		day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	private static String twoDigits(int n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_myinfo_sure && onBirthListener != null) {
			onBirthListener.onClick(String.valueOf(year.getValue()), twoDigits(month.getValue()),
					twoDigits(day.getValue()));
		}
		dismiss();
	}

	public interface OnBirthListener {
		void onClick(String year, String month, String day);
	}
}
