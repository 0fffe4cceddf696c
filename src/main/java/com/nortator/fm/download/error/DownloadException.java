package com.nortator.fm.download.error;

public class DownloadException extends Exception {
}
