/*
 * Feeds an expandable list of earnings grouped by month. Each group is an IncomeBean, and its
 * AccountBean children are either income entries (type 1) or withdrawal entries (any other type).
 * getChildType reads each child's type, and getChildView uses that type both to pick which of two
 * row layouts to inflate and to cast the child to IncomeDetailBean or WithdrawDetailBean. Because
 * both steps use the same type, a recycled row always carries the holder fields of its own layout.
 * Group rows show the month and how many type-1 children the group has. A divider line is placed
 * using each group's withdrawal and income sizes.
 */
package com.torlato.health4doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlato.health4doctor.R;
import com.torlato.health4doctor.bean.AccountBean;
import com.torlato.health4doctor.bean.IncomeBean;
import com.torlato.health4doctor.bean.IncomeDetailBean;
import com.torlato.health4doctor.bean.WithdrawDetailBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.utils.Utility;

import java.util.List;

public class MyEarningsAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<IncomeBean> list;
	/**
	 * Pixel offset read once from resources and used as the divider's top margin in getChildView.
	 */
	private int margin_title_hor;

	/**
	 * Format strings filled by String.format in getChildView; accountFormat takes the account type
	 * and then the bracketed account number.
	 */
	private final String patientFormat = "视频服务|患者:%s";
	private final String incomeFormat = "￥%s";
	private final String accountFormat = "结算|%s:%s";
	public MyEarningsAdapter(Context ctx,List<IncomeBean> myList) {
		context = ctx;
		margin_title_hor = context.getResources().getDimensionPixelOffset(R.dimen.margin_title_hor);
		inflater = LayoutInflater.from(context);
		list = myList;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_myearning_header, null);
			holder = new GroupViewHolder();
			holder.tv_earning_month = (TextView) convertView.findViewById(R.id.tv_earning_month);
			holder.tv_earning_num = (TextView) convertView.findViewById(R.id.tv_earning_num);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder)convertView.getTag();
		}
		
		IncomeBean groupBean = getGroup(groupPosition);
		holder.tv_earning_month.setText(groupBean.getMonth());
		List<AccountBean> incomeBeanList = groupBean.getAccountBeanList();
		// Counts only income children: for child types 1, 2, 1 the label shows 2 followed by the
		// count suffix.
		int num = 0;
		if (incomeBeanList.size()!= 0)
		{
			for (int i =0; i < incomeBeanList.size(); i++)
			{
				int type = incomeBeanList.get(i).getType();
						if (type == 1)
						{
							num++;
						}
			}
		}
		holder.tv_earning_num.setText(num +"笔");

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			// The layout is chosen only on first inflation. Reuse works because the list passes
			// back only views of the same child type, as reported by getChildType and
			// getChildTypeCount.
			int childType = getChildType(groupPosition, childPosition);
			if (childType == 1) {
				convertView = inflater.inflate(
						R.layout.item_myearning_income, null);
				holder.tv_earning_patient = (TextView) convertView
						.findViewById(R.id.tv_earning_patient);
				holder.tv_earning_income = (TextView) convertView
						.findViewById(R.id.tv_earning_income);
				holder.tv_earning_order = (TextView) convertView
						.findViewById(R.id.tv_earning_order);
				holder.tv_earning_date = (TextView) convertView
						.findViewById(R.id.tv_earning_date);
				holder.view_earning_line1 = convertView
						.findViewById(R.id.view_earning_line1);
			} else {
				convertView = inflater.inflate(
						R.layout.item_myearning_expenditure, null);
				holder.tv_earning_account = (TextView) convertView
						.findViewById(R.id.tv_earning_account);
				holder.tv_earning_price = (TextView) convertView
						.findViewById(R.id.tv_earning_price);
				holder.tv_earning_statu = (TextView) convertView
						.findViewById(R.id.tv_earning_statu);
				holder.tv_earning_date = (TextView) convertView
						.findViewById(R.id.tv_earning_date);
				holder.view_earning_line1 = convertView
						.findViewById(R.id.view_earning_line1);
			}
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		AccountBean accountBean = getChild(groupPosition, childPosition);
		// The type is read again because a recycled row skips the inflation branch; the cast below
		// must match the layout, or the holder fields used here would be null.
		int accountType = getChildType(groupPosition, childPosition);
		if (accountType == 1) {
			IncomeDetailBean incomeBean = (IncomeDetailBean) accountBean;
			holder.tv_earning_patient.setText(String.format(patientFormat,
					incomeBean.getName()));
			holder.tv_earning_income
					.setText(String.format(incomeFormat,Utility.fmtMicrometer(incomeBean.getPrice())));
			holder.tv_earning_order.setText("订单:" + incomeBean.getOrderNum());
			holder.tv_earning_date.setText(incomeBean.getCreateDate());
		} else {
			WithdrawDetailBean withdrawBean = (WithdrawDetailBean) accountBean;
			String payAccount = withdrawBean.getPayAccount();
			// Bank-card accounts are cut to their last four characters, so 6222001234 shows as
			// (1234); shorter numbers and other pay types show in full.
			if (ConstantValues.PayYinhangka.equals(withdrawBean.getPayType())) {
				if (payAccount.length() > 4) {
					payAccount = payAccount.substring(payAccount.length() - 4,
							payAccount.length());
				}
				holder.tv_earning_account
						.setText(String.format(accountFormat,withdrawBean.getAccountType(),"(" + payAccount + ")"));
			} else {
				holder.tv_earning_account.setText(String
						.format(accountFormat,withdrawBean.getAccountType(),"(" + payAccount + ")"));
			}
			// Amounts go through Utility.fmtMicrometer before the currency sign is prefixed.
			holder.tv_earning_price.setText("￥"+Utility.fmtMicrometer(withdrawBean.getAmounts()));
			holder.tv_earning_statu.setText(withdrawBean.getWithdrawStatusMsg());
			holder.tv_earning_date.setText(withdrawBean.getCreateDate());
		}

		// Hidden first so a recycled row doesn't keep a divider from its previous position.
		holder.view_earning_line1.setVisibility(View.GONE);
		IncomeBean groupBean = getGroup(groupPosition);
		// With withDrawSize 2 and incomeSize 3, the child at index 2 gets the divider with the
		// extra top margin; a group with no income gets none here.
		if (childPosition == groupBean.getWithDrawSize()&& groupBean.getIncomeSize() > 0) {
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) holder.view_earning_line1.getLayoutParams();
			p.topMargin = margin_title_hor;//设置底部线的间距
			holder.view_earning_line1.setLayoutParams(p);
			holder.view_earning_line1.setVisibility(View.VISIBLE);
		}
		
		// The first child also shows the divider unless it is the only child, since then it is
		// also the last.
		if(childPosition !=getChildrenCount(groupPosition)-1&&childPosition == 0){
			holder.view_earning_line1.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		IncomeBean groupBean = list.get(groupPosition);
		List<AccountBean> childrenList = groupBean.getAccountBeanList();
		// A null child list counts as an empty group.
		return childrenList != null ? childrenList.size() : 0;
	}

	@Override
	public IncomeBean getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public AccountBean getChild(int groupPosition, int childPosition) {
		IncomeBean groupBean = list.get(groupPosition);
		List<AccountBean> childrenList = groupBean.getAccountBeanList();
		return childrenList != null ? childrenList.get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, matching hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Returns the child's own type; for a null or empty list it falls back to
	 * BaseExpandableListAdapter's default of 0.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		int type;
		IncomeBean groupBean = list.get(groupPosition);
		List<AccountBean> childrenList = groupBean.getAccountBeanList();
		if (childrenList != null && childrenList.size() > 0) {
			AccountBean childBean = childrenList.get(childPosition);
			type = childBean.getType();
		} else {
			type = super.getChildType(groupPosition, childPosition);
		}
		return type;
	}

	@Override
	public int getChildTypeCount() {
		// Two layouts: the income row and the withdrawal row.
		return 2;
	}

	private static class GroupViewHolder {
		TextView tv_earning_month;
		TextView tv_earning_num;
	}

	private static class ChildViewHolder {
		TextView tv_earning_patient;// 患者
		TextView tv_earning_income;// 收入
		TextView tv_earning_order;// 订单
		TextView tv_earning_date;// 时间
		TextView tv_earning_account;// 账户
		TextView tv_earning_price;// 金额
		TextView tv_earning_statu;// 提现状态

		View view_earning_line1;

	}

}
