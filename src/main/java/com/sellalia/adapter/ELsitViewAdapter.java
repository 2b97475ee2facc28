/*
 * Feeds an ExpandableListView with account names as groups and, under each group, a list of
 * strings as children. group and child run in parallel: child.get(i) holds the entries of group i.
 * Group rows are inflated fresh on every call. When logged in, group 0 gets the selected icon, red
 * text and a state label. Child rows are plain TextViews built by getGenericView, each with a
 * click listener that shows a toast naming the child and its group.
 */
package com.sellalia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sellalia.R;
import com.sellalia.utils.DensityUtils;
import com.sellalia.utils.L;

import java.util.List;

public class ELsitViewAdapter extends BaseExpandableListAdapter{

	private Context mContext;
	/**
	 * When true, getGroupView styles group 0 as the current account.
	 */
	private boolean isLogin = false;
	//账户列表，登录时第一个为当前账号
	private List<String> group;
	//各账户下的股东账号
	private List<List<String>> child;
	
	/**
	 * Only the values 0 and 1 lead to styling in getGroupView. Both apply the same rules, and any
	 * other value leaves the inflated layout's defaults.
	 */
	private int isGorQ = 0;
	
	
	public ELsitViewAdapter(Context context,List<String> group, List<List<String>> child, boolean isLogin, int isGporQq){
		this.mContext = context;
		this.group = group;
		this.child = child;
		this.isLogin = isLogin;
		this.isGorQ = isGporQq;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Unlike getGroupCount, this has no null check, so child must hold a list for every group
		// index.
		return child.get(groupPosition).size();
	}

	/**
	 * Holds the last child bound; each row's click listener keeps its own group.
	 */
	private int childPosi,groupPosi;
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Records the positions before building the view, so getGenericView can hand groupPosi to
		// the new row's listener.
		groupPosi = groupPosition;
		childPosi = childPosition;
		String s = child.get(groupPosition).get(childPosition);
		return getGenericView(s);
	}

	@Override
	public int getGroupCount() {
		return group == null ? 0 : group.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Inflated without a parent and without reusing convertView, so every call builds a new
		// group row.
		View view = LayoutInflater.from(mContext).inflate(R.layout.ql_item_elv_group, null);
		TextView tvUser = (TextView) view.findViewById(R.id.tv_user);
        TextView tvState = (TextView) view.findViewById(R.id.tv_state);
		if(isGorQ == 0) {
			if(isLogin) {
				// Group 0 gets the selected icon, red text and the state label. Every other group
				// gets the normal icon, black text and an empty label.
				tvUser.setCompoundDrawablesWithIntrinsicBounds(groupPosition == 0 ? R.mipmap.account_select : R.mipmap.account_normal,
						0, 0, 0);
				tvUser.setTextColor(groupPosition == 0 ? Color.RED : Color.BLACK);
				tvState.setText(groupPosition == 0 ? "当前帐号" : "");
			} else {
				tvUser.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.account_normal, 0, 0, 0);
				tvUser.setTextColor(Color.BLACK);
				tvState.setText("");
			}
		} else if(isGorQ == 1) {
			if(isLogin) {
				tvUser.setCompoundDrawablesWithIntrinsicBounds(groupPosition == 0 ? R.mipmap.account_select : R.mipmap.account_normal,
						0, 0, 0);
				tvUser.setTextColor(groupPosition == 0 ? Color.RED : Color.BLACK);
				tvState.setText(groupPosition == 0 ? "当前帐号" : "");
			} else {
				tvUser.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.account_normal, 0, 0, 0);
				tvUser.setTextColor(Color.BLACK);
				tvState.setText("");
			}
		}
		String s = group.get(groupPosition);
		tvUser.setText(s);
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	
	 
	AbsListView.LayoutParams lp;

	@SuppressLint("ResourceAsColor")
	public TextView getGenericView(String s) {
		// Child rows match the parent's width and are 50 dp high, and their text starts 40 dp from
		// the left.
		lp =new AbsListView. LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) DensityUtils.dp2px(mContext, 50));
	        
	        TextView text = new TextView(mContext);
	        text.setLayoutParams(lp);
	        // Center the text vertically
	        text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	        text.setTextColor(R.color.bg_gray);
	        text.setPadding((int) DensityUtils.dp2px(mContext, 40), 0, 0, 0);
	        text.setText(s);
	        
	        // The listener captures the row's text and groupPosi at build time, so a click reports
	        // the group the row belonged to when it was bound.
	        text.setOnClickListener(new txClicklistenter(s, groupPosi));
	      
	        return text;
	 }
	
	private class  txClicklistenter implements View.OnClickListener{
		String s = "";
		int g;
		public txClicklistenter( String _s, int _g) {
			s = _s;
			g = _g;
		}
		@Override
		public void onClick(View arg0) {
			// Unlike g, the groupPosi and childPosi written to the log are read at click time.
			String zhanghu = group.get(g) ;
			L.e("股东账号",s+":"+groupPosi+"//"+childPosi+"账户:"+zhanghu );
			Toast.makeText(mContext,"股东账号:"+s+"账户:"+zhanghu , Toast.LENGTH_SHORT).show();
		}
	}
}
