package com.nortator.fm.model;

public class CategorySecMenu {
}
