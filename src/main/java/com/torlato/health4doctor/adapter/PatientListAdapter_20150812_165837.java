/*
 * Groups a list of name strings into sections by first character, for a sticky-header list with a
 * fast-scroll index. The constructor computes two arrays once: the first character of every row,
 * and the adapter position where each run of equal first characters begins, shifted by the number
 * of header views above the list. Header views, header ids, the section array and both section
 * lookups all read these arrays, so they reflect the list only as it was when the adapter was
 * built. Each row shows the name and a fixed image.
 */
package com.torlato.health4doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.torlato.HealthBase.widget.stickyindexable.StickyListHeadersAdapter;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类：患者列表Adapter
 * 功能：加载listView数据
 * 项目：Health4Doctor
 *
 */
public class PatientListAdapter_20150812_165837 extends BaseAdapter implements StickyListHeadersAdapter,
        SectionIndexer {

    private LayoutInflater inflater;
    /**
     * Names must be non-empty, since each one's first character is read with charAt(0). A section
     * starts wherever that character changes from the previous row, so the names are expected in
     * grouped order.
     */
    private List<String> list;
    /**
     * Adapter positions, in ascending order, where each section starts: the list index plus
     * headerViewCount.
     */
    private int[] mSectionIndices;
    /**
     * First character of every row, indexed by list position with no header offset; there is one
     * entry per row, not one per section.
     */
    private Character[] mSectionLetters;
    /**
     * Number of rows placed above the data, added to every section start so the starts match
     * positions in the list view.
     */
    private int headerViewCount;

    class HeaderViewHolder {

        TextView tv_patientList_header;

    }

    public PatientListAdapter_20150812_165837(Context context, List<String> list, int headerViewCount) {

        inflater = LayoutInflater.from(context);
        this.headerViewCount = headerViewCount;
        this.list = list;
        // Must run after list and headerViewCount are set, since both are read. For an empty list
        // this yields no sections.
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    private static class ViewHolder {

        RoundImageView riv_patientList_head;
        TextView tv_patientList_name;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new row is inflated and its views are cached in a holder on the tag; a recycled row
        // reuses that holder, so findViewById runs only once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_patient_list, null);

            holder.riv_patientList_head = (RoundImageView) convertView
                    .findViewById(R.id.riv_patientList_head);
            holder.tv_patientList_name = (TextView) convertView.findViewById(R.id.tv_patientList_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_patientList_name.setText(getItem(position));

        // Every row gets the same drawable; only the name varies by position.
        holder.riv_patientList_head.setImageResource(R.drawable._test_img1);

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            // Inflating against the parent without attaching lets the header's layout parameters
            // resolve while the sticky list decides where the header is added.
            convertView = inflater.inflate(R.layout.item_patient_header, parent, false);
            holder.tv_patientList_header = (TextView) convertView.findViewById(R.id.tv_patientList_header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // 设置"标题"显示的内容
        Character headerChar = mSectionLetters[position];
        holder.tv_patientList_header.setText(String.valueOf(headerChar));

        return convertView;
    }

    /**
     * The char widens to a long, so 'B' gives 66; consecutive rows with equal ids fall under one
     * header.
     */
    @Override
    public long getHeaderId(int position) {
        // return the first character of the name as ID because this is what headers are based upon
        return mSectionLetters[position];
    }

    @Override
    public Object[] getSections() {
        // 列表中已存在的标题字母，每组一个：该组第一行的首字母
        Character[] sections = new Character[mSectionIndices.length];
        for (int i = 0; i < sections.length; i++) {
            // Maps each section start back to a list index by removing the header offset. Example:
            // names Ann, Amy, Bob with one header view give starts {1, 3} and letters {A, A, B},
            // so the sections are A from letters[0] and B from letters[2].
            sections[i] = mSectionLetters[mSectionIndices[i] - headerViewCount];
        }
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // With no rows there are no sections, so 0 is returned before the empty array is indexed.
        if (mSectionIndices.length == 0) {
            return 0;
        }
        // An out-of-range section is clamped to the nearest end. With starts {1, 3}, section 5
        // returns 3 and section -1 returns 1.
        if (sectionIndex >= mSectionIndices.length) {
            sectionIndex = mSectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return mSectionIndices[sectionIndex];

    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section just before the first start that lies beyond the position. With
        // starts {1, 3}, position 2 gives 0, position 3 or later falls through to 1, and position
        // 0, a header view, gives -1.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;

    }

    private int[] getSectionIndices() {
        // Finds section starts in one pass by comparing each name's first character with that of
        // the last section opened; the first row always opens one. A letter that reappears after a
        // different one opens a new section again, so unsorted input yields repeated letters.
        if (getCount() > 0) {
            ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
            char lastFirstChar = list.get(0).charAt(0);
            sectionIndices.add(0);
            for (int i = 1; i < list.size(); i++) {
                if (list.get(i).charAt(0) != lastFirstChar) {
                    lastFirstChar = list.get(i).charAt(0);
                    sectionIndices.add(i);
                }
            }
            int[] sections = new int[sectionIndices.size()];
            for (int i = 0; i < sectionIndices.size(); i++) {
                // The header offset is applied only here; the intermediate list holds plain list
                // indices.
                sections[i] = (sectionIndices.get(i) + headerViewCount);
            }
            return sections;

        }

        return new int[0];
    }

    private Character[] getSectionLetters() {
        List<Character> letters = new ArrayList<Character>();

        for (int i = 0; i < getCount(); i++) {

            char letter = list.get(i).charAt(0);
            letters.add(letter);

        }

        Character[] sections = new Character[letters.size()];
        return letters.toArray(sections);

    }

}
