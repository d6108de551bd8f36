/*
 * Serves as the base for the SDK's dialog screens that live inside FloatActivity's fragment stack.
 * onCreateView inflates the subclass layout only once and then reuses that view, detaching it from
 * any old parent, so a screen brought back from the back stack keeps its view. onActivityCreated
 * does the one-time setup. It finds the shared back area, close area and title by resource name,
 * wires back to popping the stack and close to finishing the activity, then calls initView,
 * initData and listener in that order. Resources are looked up by name through ResUtil.
 */
package com.brivatra.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatra.utils.DialogUtil;
import com.brivatra.utils.ResUtil;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected Context context;
	protected View childView;
	/**
	 * False until the first onActivityCreated finishes; it keeps the setup and listeners from
	 * running again when the same fragment instance recreates its view.
	 */
	protected boolean isAgain;

	protected TextView titleText;
	protected View right;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (childView == null) {
			childView = inflater.inflate(layout(), container, false);
			isAgain = false;
		}
		ViewGroup parentView = (ViewGroup) childView.getParent();
		if (parentView != null) {
			parentView.removeView(childView);
		}
		return childView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!isAgain) {
			context = getActivity();

			View left = findView("sea_game_left_layout");
			right = findView("sea_game_right_layout");
			titleText = (TextView) findView("sea_game_sdk_title");

			if (left != null) {
				left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.hiddenInput(v);
						pop();
					}
				});
			}
			if (right != null) {
				right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.hiddenInput(v);
						close();
					}
				});
			}

			// A subclass that keeps the default title of 0 leaves the title text as the layout set
			// it.
			if (titleText != null && title() != 0) {
				titleText.setText(title());
			}

			initView();
			initData();
			listener();
			isAgain = true;
		}
	}

	protected int title() {
		return 0;
	}

	/**
	 * Assumes the host is a FloatActivity and pops one screen from its stack fragment's child back
	 * stack.
	 */
	protected void pop() {
		((FloatActivity) getActivity()).getCurrentStackFragment().goBack();
	}

	protected void close() {
		getActivity().finish();
	}

	@Override
	public void onClick(View v) {

	}

	public void addFragment(BaseFragment fragment, String tag) {
		((FloatActivity) getActivity()).addFragment(fragment, tag);
	}

	/**
	 * fragment layout
	 */
	protected abstract int layout();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void listener();

	public View findView(String res) {
		return getActivity().findViewById(ResUtil.view(getActivity(), res));
	}

	public int findLayout(String res) {
		return ResUtil.layout(getActivity(), res);
	}

	public int findColor(String res) {
		return getResources().getColor(ResUtil.color(getActivity(), res));
	}

	public int findDrawable(String res) {
		return ResUtil.drawable(getActivity(), res);
	}

	public int findString(String res) {
		return ResUtil.string(getActivity(), res);
	}

	public String findStringValue(String res) {
		return getActivity().getString(findString(res));
	}
}
