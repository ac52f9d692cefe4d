/*
 * Backs a patient list with sticky letter headers and a fast-scroll section index, both built from
 * a ConverterPinyinTool. The tool supplies the first row of each section and a letter for every
 * row, and the constructor copies both into arrays once, so they describe the list as it was at
 * that moment. getHeaderView and getHeaderId read a row's letter, while the section methods map
 * between sections and positions, shifting by headerViewCount. Each row shows a name, an avatar
 * and a button that opens SendMsgToPatientActivity for that patient.
 */
package com.torlato.health4doctor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlato.HealthBase.utils.converter2pinyin.ConverterPinyinTool;
import com.torlato.HealthBase.widget.stickyindexable.StickyListHeadersAdapter;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.activity.SendMsgToPatientActivity;
import com.torlato.health4doctor.bean.PatientBean;
import com.torlato.health4doctor.utils.OnAdapterClickListener;
import com.torlato.health4doctor.widget.RoundImageView;

import java.util.List;

public class PatientListAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {
	private OnAdapterClickListener<Integer> onAdapterClickerListener;
	private int type_header = -1;
	private LayoutInflater inflater;
	private ConverterPinyinTool converterTool;

	/**
	 * Number of header views above the first data row; it is added to or subtracted from positions
	 * so section lookups line up with the list's own positions.
	 */
	private int headerViewCount;

	private List<PatientBean> list;
	private ImageLoader imageLoader;

	/**
	 * Row index where each section starts, in order.
	 */
	private Integer[] mSectionIndices;
	/**
	 * One letter per row, indexed by row position rather than by section.
	 */
	private Character[] mSectionLetters;
	private Context context;

	public PatientListAdapter(Context ctx, ConverterPinyinTool converterTool,
			List<PatientBean> result, int headerViewCount) {
		inflater = LayoutInflater.from(ctx);
		this.converterTool = converterTool;
		this.headerViewCount = headerViewCount;
		this.list = result;
		imageLoader = ImageLoader.getInstance();
		// Both arrays are filled only here; a null converterTool leaves them null.
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();

		this.context = ctx;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PatientBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_patient_list, null);
			viewHolder = new ViewHolder();
			viewHolder.riv_patientList_head = (RoundImageView) convertView
					.findViewById(R.id.riv_patientList_head);
			viewHolder.tv_patientList_name = (TextView) convertView
					.findViewById(R.id.tv_patientList_name);
			viewHolder.sendMsg_patientList_Button = convertView
					.findViewById(R.id.tv_sendMsgButton);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final PatientBean item = getItem(position);
		if (item != null) {
			String inviteRealName = item.getString();
			if (inviteRealName != null) {
				// Names longer than 10 characters are cut: a 12-character name shows its first 10
				// characters followed by three dots.
				if (inviteRealName.length() > 10) {
					viewHolder.tv_patientList_name.setText(inviteRealName.substring(0, 10) + "...");
				} else {
					viewHolder.tv_patientList_name.setText(inviteRealName);
				}

			}

			String url = TextUtils.isEmpty(item.getAliPhoto()) ? item
					.getPhoto() : item.getAliPhoto();
			if (!TextUtils.isEmpty(url)) {
				imageLoader.displayImage(url, viewHolder.riv_patientList_head);
			} else {
				// A recycled row drops the previous patient's photo, loaded or still loading.
				imageLoader.cancelDisplayTask(viewHolder.riv_patientList_head);
				viewHolder.riv_patientList_head.setImageResource(R.drawable.ic_patient);
			}
		}

		// The listener is reset on every bind and captures this row's item, so a recycled button
		// opens the message screen for the patient now shown.
		viewHolder.sendMsg_patientList_Button
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent mIntent = new Intent(context,SendMsgToPatientActivity.class);
						String patientId = item.getPatientId();
						mIntent.putExtra("patientId", patientId);
						context.startActivity(mIntent);
					}
				});

		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.item_patient_header,
					parent, false);
			holder.tv_patientList_header = (TextView) convertView
					.findViewById(R.id.tv_patientList_header);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		Character headerChar = mSectionLetters[position];
		holder.tv_patientList_header.setText(String.valueOf(headerChar));
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The header id is the letter's char value, so consecutive rows with the same letter share
		// one sticky header.
		return mSectionLetters[position];
	}

	@Override
	public Object[] getSections() {
		// One letter per section, the letter of the row each section starts at.
		Character[] sections = new Character[mSectionIndices.length];
		for (int i = 0; i < sections.length; i++) {
			sections[i] = mSectionLetters[mSectionIndices[i]];
		}
		return sections;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		int offset;
		// With no sections, every index maps to position 0.
		if (mSectionIndices.length == 0) {
			offset = 0;
		} else {
			// Out-of-range indices are clamped: with starts [0, 3, 7], section 5 becomes 2, and
			// with one header view the result is 7 + 1 = 8.
			if (sectionIndex >= mSectionIndices.length) {
				sectionIndex = mSectionIndices.length - 1;
			} else if (sectionIndex < 0) {
				sectionIndex = 0;
			}
			offset = mSectionIndices[sectionIndex] + headerViewCount;
		}

		return offset;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Positions count the list's header views, as getPositionForSection returns them.
		position -= headerViewCount;
		// Returns the section just before the first start beyond the position. With starts [0, 3,
		// 7] and one header view, position 5 becomes 4 and gives section 1; positions past the
		// last start give the last section.
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

	private Integer[] getSectionIndices() {
		Integer[] sections;
		if (converterTool != null) {
			// toArray copies the tool's list into the new array, so later changes to the tool's
			// list don't reach the adapter.
			List<Integer> sectionIndices = converterTool.getInitialIndexList();
			sections = new Integer[sectionIndices.size()];
			sectionIndices.toArray(sections);
		} else {
			sections = null;
		}
		return sections;
	}

	private Character[] getSectionLetters() {
		Character[] sections;
		if (converterTool != null) {
			List<Character> sectionLetters = converterTool.getInitialAllList();
			sections = new Character[sectionLetters.size()];
			sectionLetters.toArray(sections);
		} else {
			sections = null;
		}

		return sections;
	}

	class HeaderViewHolder {
		TextView tv_patientList_header;
	}

	private static class ViewHolder {
		RoundImageView riv_patientList_head;
		TextView tv_patientList_name;
		View sendMsg_patientList_Button;// 给患者发信息按钮
	}

}
