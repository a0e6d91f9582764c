package com.galvonex.filemanager.bean;

import java.util.HashMap;

/**
 * The default app per file extension for opening files, as stored in the app prefs.
 */
public class FileOpenDefAtt {

    private HashMap<String, FEComponent> settingMap;

    public HashMap<String, FEComponent> getSettingMap() {
        return settingMap;
    }

    public void setSettingMap(HashMap<String, FEComponent> settingMap) {
        this.settingMap = settingMap;
    }
}
