package com.nortator.fm.model.first_login;

public class CategroyBean {
}
