/*
 * Pairs a total count with a list of subject comment models. Both are set either through the
 * two-argument constructor or through the setters, and toString prints both.
 */
package com.nortator.fm.model.subjectcomment;

import java.util.ArrayList;

public class SubjectCommentsModels {

	public SubjectCommentsModels() {
		super();
	}

	/**
	 * @param total
	 * @param subjectCommentsModels
	 */
	public SubjectCommentsModels(int total,
			ArrayList<SubjectCommentsModel> subjectCommentsModels) {
		super();
		// Nothing ties total to the list's size. The two values are set independently and are
		// never compared.
		this.total = total;
		// The caller's list is kept by reference, so later changes the caller makes to it show
		// through getSubjectCommentsModels.
		this.subjectCommentsModels = subjectCommentsModels;
	}

	private int total;

	private ArrayList<SubjectCommentsModel> subjectCommentsModels;

	/**
	 * @return the total
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * @param total
	 *            the total to set
	 */
	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * @return the subjectCommentsModels
	 */
	public ArrayList<SubjectCommentsModel> getSubjectCommentsModels() {
		return subjectCommentsModels;
	}

	/**
	 * @param subjectCommentsModels
	 *            the subjectCommentsModels to set
	 */
	public void setSubjectCommentsModels(
			ArrayList<SubjectCommentsModel> subjectCommentsModels) {
		this.subjectCommentsModels = subjectCommentsModels;
	}

	@Override
	public String toString() {
		// The concatenation uses the list's own toString, which prints every element. A null list
		// prints as null.
		return "SubjectCommentsModels [total=" + total
				+ ", subjectCommentsModels=" + subjectCommentsModels + "]";
	}

}
