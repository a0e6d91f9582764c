package com.galvonex.mediapicker.bean;

public class PictureFile {
}
