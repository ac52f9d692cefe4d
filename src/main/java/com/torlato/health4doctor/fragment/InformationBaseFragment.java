/*
 * Shows a two-tab page in which a radio group switches between an information list and a subject
 * list, both placed in the same body container as child fragments. Each child is created the first
 * time its tab is chosen and is then only hidden or shown, never replaced, so it keeps its state.
 * onActivityCreated must run first, because it stores the root view and the child fragment manager
 * that findViews and selectTable rely on.
 */
package com.torlato.health4doctor.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torlato.HealthBase.base.BaseFragment;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseFragment;

/**
 * 描述：健康资讯主页
 */
public class InformationBaseFragment extends _BaseFragment implements RadioGroup.OnCheckedChangeListener {

	/**
	 * The two tab codes that selectTable accepts; any other value only hides both children and
	 * commits.
	 */
	private static final int SELECT_INFO = 1;
	private static final int SELECT_SUBJECT = 2;
	/** 资讯 */
	private InformationFragment informationFragment;
	/** 专题 */
	private SubjectFragment subjectFragment;
	/**
	 * The root view from getView, set in onActivityCreated before findViews reads it.
	 */
	private View views;
	private FragmentManager fragmentManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fg_information_base, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		views = getView();
		hintTitle();
		findViews();
	}

	private void findViews() {
		RadioGroup rg_information_navigation = (RadioGroup) views.findViewById(R.id.rg_information_navigation);
		RadioButton rb_information_information = (RadioButton) views.findViewById(R.id.rb_information_information);
		rg_information_navigation.setOnCheckedChangeListener(this);
		// The manager is taken before setChecked, because checking the button fires
		// onCheckedChanged, which calls selectTable and needs this manager. It is this fragment's
		// own, so the tabs follow its view when that is made again.
		fragmentManager = getChildFragmentManager();
		rb_information_information.setChecked(true);
		// 更改界面展示
		selectTable(SELECT_INFO);
	}

	private void changeFragment(BaseFragment fragment) {
		// Passes the body container id to the inherited two-argument changeFragment.
		changeFragment(R.id.ll_information_body, fragment);
	}

	/**
	 * 切换资讯 / 专题
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than the two tab buttons are ignored.
		switch (checkedId) {
		case R.id.rb_information_information:
			selectTable(SELECT_INFO);
			break;
		case R.id.rb_information_subject:
			selectTable(SELECT_SUBJECT);
			break;
		}
	}

	@SuppressLint("CommitTransaction")
	private void selectTable(int type) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Both existing children are hidden first, so only the chosen one is visible after commit;
		// for example, the first switch to subjects hides the information list and adds the
		// subject list.
		hideFragments(transaction);

		switch (type) {
		case SELECT_INFO:// 资讯
			// The first choice creates and adds the child, and later choices only show the kept
			// instance, so its list and scroll position remain.
			if (informationFragment == null) {
				informationFragment = new InformationFragment();
				transaction.add(R.id.ll_information_body, informationFragment);
			} else {
				transaction.show(informationFragment);
			}
			break;
		case SELECT_SUBJECT:// 专题
			if (subjectFragment == null) {
				subjectFragment = new SubjectFragment();
				transaction.add(R.id.ll_information_body, subjectFragment);
			} else {
				transaction.show(subjectFragment);
			}
			break;
		}
		// commit schedules the transaction, so the change appears on a later pass of the main
		// thread and not within this call.
		transaction.commit();
	}

	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		// A child that has not been chosen yet is still null and was never added, so there is
		// nothing to hide.
		if (subjectFragment != null) {
			transaction.hide(subjectFragment);
		}
		if (informationFragment != null) {
			transaction.hide(informationFragment);
		}
	}

}
