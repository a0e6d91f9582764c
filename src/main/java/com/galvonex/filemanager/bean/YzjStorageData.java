package com.galvonex.filemanager.bean;

public class YzjStorageData {
}
