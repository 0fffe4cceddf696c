package com.nortator.fm.model.radio;

public class DLRadioTabBean {
}
