package com.melvenix.android.ui.entity;

/**
 * One tile of the emotion edit grid: a saved emotion (Default, its picture under basePath) or the
 * add tile (Add, a drawable); in edit mode tiles can be checked for removal.
 */
public class EmotionEditListItem {

    public enum Type {
        Default,
        Add
    }

    /**
     * The emotion a tile shows: a picture file name, or a drawable for the add tile.
     */
    public static class Emotion {
        private final String fileName;
        private final int resId;

        public Emotion(String fileName, int resId) {
            this.fileName = fileName;
            this.resId = resId;
        }

        public String getFileName() {
            return fileName;
        }

        public int getResId() {
            return resId;
        }
    }

    private final Type type;
    private final String basePath;
    private final Emotion emotion;
    private boolean editMode;
    private boolean checked;

    public EmotionEditListItem(Type type, String basePath, Emotion emotion) {
        this.type = type;
        this.basePath = basePath;
        this.emotion = emotion;
    }

    public Type getType() {
        return type;
    }

    public String getBasePath() {
        return basePath;
    }

    public Emotion getEmotion() {
        return emotion;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
