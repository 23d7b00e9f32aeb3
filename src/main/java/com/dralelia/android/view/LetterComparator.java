package com.dralelia.android.view;

import com.dralelia.model.entity.GroupMemberBean;

import java.util.Comparator;

/**
 * Sorts places by their sort letters, ignoring case; the "#" group comes last.
 */
public class LetterComparator implements Comparator<GroupMemberBean> {

	@Override
	public int compare(GroupMemberBean o1, GroupMemberBean o2) {
		String s1 = o1.getSortLetters().toUpperCase();
		String s2 = o2.getSortLetters().toUpperCase();
		if (s1.startsWith("#") && !s2.startsWith("#")) {
			return 1;
		} else if (s2.startsWith("#") && !s1.startsWith("#")) {
			return -1;
		}
		return s1.compareTo(s2);
	}
}
