package com.cyribex.business.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

/**
 * 个人中心三个页签（基本资料、个人资料、修改密码）的切换：三个 Fragment 一次全部加入容器，
 * 之后只显示当前页、隐藏其余（保持加入状态，SecondFragment 才能收到 onActivityResult）。
 */
public class FragmentController {

	private Activity activity;
	private Fragment[] fragments = new Fragment[3];

	public static FragmentController getInstance(int containerId, Activity activity) {
		return new FragmentController(containerId, activity);
	}

	private FragmentController(int containerId, Activity activity) {
		this.activity = activity;
		FragmentManager fm = activity.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// 界面重建时沿用系统恢复的 Fragment
			fragments[i] = fm.findFragmentByTag("tab" + i);
			if (fragments[i] == null) {
				fragments[i] = i == 0 ? new FirstFragment() : i == 1 ? new SecondFragment() : new ThirdFragment();
				ft.add(containerId, fragments[i], "tab" + i);
			}
		}
		ft.commit();
	}

	public void showFragment(int index) {
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				ft.show(fragments[i]);
			} else {
				ft.hide(fragments[i]);
			}
		}
		ft.commit();
	}
}
