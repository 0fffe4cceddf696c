package com.nortator.fm.model.login;

public class VerificationBean {
}
