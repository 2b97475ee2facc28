/*
 * Right-side menu whose first row adds or removes the current item from the watchlist, followed by
 * trade actions when the menu is built for a contract. The flags isAdded and isShow live in the
 * fragment and are read by the adapter's convert, so their setters change the flag and then
 * refresh row 0. SettingMenuList, SettingZx and SettingZxLoading use mAdapter, which exists only
 * after onCreateView. Trade rows open their screen directly when logged in, or the login screen
 * with a from_which_page code otherwise.
 */
package com.sellalia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.activity.BankTransferActivity;
import com.sellalia.activity.EntrustBtnStyleActivity;
import com.sellalia.activity.ExerciseActivity;
import com.sellalia.activity.LockUnlockActivity;
import com.sellalia.activity.LoginForQQActivity;
import com.sellalia.activity.QueryHistoryOrderActivity;
import com.sellalia.activity.SubMainActivity;
import com.sellalia.adapter.BaseAdapterHelper;
import com.sellalia.adapter.QuickAdapter;
import com.sellalia.app.QlMobileApp;

import java.util.ArrayList;
import java.util.List;

public class MenuRightFragment extends Fragment implements View.OnClickListener {
	private ListView lvMenu;
	private View rooView;
	private TextView tvTitle;
	private QuickAdapter<String> mAdapter;
	private boolean isAdded = false, isShow = false;
	private QlMobileApp mQlApp;
	private OnAddZxListener onAddZxListener;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rooView = inflater.inflate(R.layout.ql_fragment_menu_right, container, false);
		initView();
		return rooView;
	}

	private void initView() {
		mQlApp = QlMobileApp.getInstance();
		tvTitle = (TextView) rooView.findViewById(R.id.tv_title);
		tvTitle.setText("主菜单");
		// Only the back view uses this fragment as click listener, so onClick does not check which
		// view was tapped.
		rooView.findViewById(R.id.tv_back).setOnClickListener(this);
		lvMenu = (ListView) rooView.findViewById(R.id.lv_menu);
		mAdapter = new QuickAdapter<String>(getActivity(), R.layout.ql_item_listview_rightmenu) {
			@Override
			public void convert(BaseAdapterHelper helper, String item) {
				// Row 0 has no arrow; while loading it hides its text and shows the progress view
				// instead. Other rows always show text and arrow and hide the progress view.
				helper.getView(R.id.iv_arrow).setVisibility(helper.getPosition() == 0 ? View.INVISIBLE : View.VISIBLE);
				TextView tvName = (TextView) helper.getView(R.id.tv_name);
				tvName.setText(item);
				// Red marks row 0 when the item is already in the watchlist.
				tvName.setTextColor(helper.getPosition() == 0 && isAdded ? Color.RED : Color.BLACK);
				tvName.setVisibility(helper.getPosition() == 0 && isShow ? View.GONE : View.VISIBLE);
				helper.getView(R.id.progress).setVisibility(helper.getPosition() == 0 && isShow ? View.VISIBLE : View.GONE);
			}
		};
		lvMenu.setAdapter(mAdapter);
		lvMenu.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onClick(View v) {
		//点击“返回”按钮，调用SubMainActivity中的CloseRightMenu()
		if (getActivity() instanceof SubMainActivity)  ((SubMainActivity)getActivity()).CloseRightMenu();
		
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Positions follow the order built in SettingMenuList; without a contract only
			// position 0 exists, so cases 1 to 5 cannot be reached.
			switch (position) {
			case 0: // 加入自选
				// The current isAdded is passed so the listener can choose between adding and
				// removing; nothing happens when no listener is set.
				if (onAddZxListener != null)
					onAddZxListener.onAddZx(isAdded);
				break;
			case 1: // 委托按钮风格
				// Opened with request code 1, unlike the other rows, which use startActivity.
				startActivityForResult(new Intent(getActivity(),EntrustBtnStyleActivity.class), 1);
				break;
			case 2: // 行权
				if (!mQlApp.isTradeLogin) {
					Intent intent = new Intent(getActivity(),LoginForQQActivity.class);
					// Each trade row sends its own from_which_page value (8, 5, 7, 6) to the login
					// screen.
					intent.putExtra("from_which_page", 8);
					startActivity(intent);
				} else {
					startActivity(new Intent(getActivity(),ExerciseActivity.class));
				}
				break;
			case 3: // 证券锁定/解锁
				if (!mQlApp.isTradeLogin) {
					Intent intent = new Intent(getActivity(),LoginForQQActivity.class);
					intent.putExtra("from_which_page", 5);
					startActivity(intent);
				} else {
					startActivity(new Intent(getActivity(),LockUnlockActivity.class));
				}
				break;
			case 4: // 历史查询
				if (!mQlApp.isTradeLogin) {
					Intent intent = new Intent(getActivity(),LoginForQQActivity.class);
					intent.putExtra("from_which_page", 7);
					startActivity(intent);
				} else {
					startActivity(new Intent(getActivity(),QueryHistoryOrderActivity.class));
				}
				break;
			case 5: // 银衍转账
				if (!mQlApp.isTradeLogin) {
					Intent intent = new Intent(getActivity(),LoginForQQActivity.class);
					intent.putExtra("from_which_page", 6);
					startActivity(intent);
				} else {
					startActivity(new Intent(getActivity(),BankTransferActivity.class));
				}
				break;
			}
		}
	};

	public void SettingMenuList(boolean isContract) {
		List<String> menuList = new ArrayList<String>();
		menuList.add("加入自选");
		if (isContract) {
			menuList.add("委托按钮风格");
			menuList.add("行权");
			menuList.add("证券锁定/解锁");
			menuList.add("历史查询");
			menuList.add("银衍转账");
		}
		// Replaces every row, so row 0 goes back to the add text whatever isAdded holds until
		// SettingZx is called again.
		mAdapter.replaceAll(menuList);
	}

	public void SettingZxLoading(boolean isLoading) {
		if (mAdapter != null) {
			// Before onCreateView the flag is not stored either, so loading state set early is
			// lost.
			isShow = isLoading;
			mAdapter.notifyDataSetChanged();
		}
	}

	public void SettingZx(boolean isAdded) {
		if (mAdapter != null) {
			// The flag is stored before row 0's text changes so any redraw colors it consistently
			// with the new label.
			this.isAdded = isAdded;
			if (isAdded) {
				mAdapter.set(0, "删除自选");
			} else {
				mAdapter.set(0, "加入自选");
			}
		}
	}

	public void setOnAddZxListener(OnAddZxListener listener) {
		onAddZxListener = listener;
	}

	public interface OnAddZxListener {
		void onAddZx(boolean isAdded);
	}
}
