package com.nortator.fm.model.sound;

public class SoundInfoDetail {
}
