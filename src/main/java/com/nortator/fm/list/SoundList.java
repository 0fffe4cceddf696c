/*
 * Keeps one process-wide list of SoundInfoDetail objects in a static field.
 */
package com.nortator.fm.list;

import com.nortator.fm.model.sound.SoundInfoDetail;

import java.util.ArrayList;
import java.util.List;

public class SoundList {

	public static final List<SoundInfoDetail> list = new ArrayList<SoundInfoDetail>();

}
