/*
 * Writes one PersonDetail into the person table. The person is converted to ContentValues, then
 * updated by personId, and inserted if no row matched, through the inherited update and insert.
 * Before writing, missing pinyin and sort-letter values are derived from the name, and the derived
 * pinyin is written back into the passed object. The target URI is fixed by a flag chosen at
 * construction.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.loader.content.CursorLoader;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

import app.util2.PinyinUtils;
import app.util2.StringUtils;

public class XTPersonDataContentProviderHelper extends
        AbstractDataHelper<PersonDetail> {
    private Context context;
    private boolean useMelvenixProvider = false;


    /**
     * Defaults to MelvenixProvider.personUri, the opposite of XTParticipantDataHelper's default.
     */
    public XTPersonDataContentProviderHelper(Context context) {
        this(context, true);
    }

    /**
     * There is no setter for the flag, so the provider chosen here applies for the helper's whole
     * life.
     */
    public XTPersonDataContentProviderHelper(Context context, boolean useMelvenixProvider) {
        super(context);
        this.context = context;
        this.useMelvenixProvider = useMelvenixProvider;

    }


    @Override
    protected Uri getContentUri() {
        // The false branch resolves through YZJkdweiboProvider to the PersonCacheItem table.
        if (useMelvenixProvider)
            return MelvenixProvider.personUri;
        return YZJkdweiboProvider.personUri;
    }


    @Override
    public PersonDetail query(String id) {
        return null;
    }

    @Override
    public int update(PersonDetail item) {
        // Because this delegates to upsert, updating a person with no stored row inserts one.
        return upsertPerson(item);
    }

    public int upsertPerson(PersonDetail p) {
        if (p == null) {
            return 0;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("personId", StringUtils.toNonNull(p.id));
            values.put("wbUserId", StringUtils.toNonNull(p.wbUserId));
            values.put("name", StringUtils.toNonNull(p.name).trim());
            // Most string fields go through StringUtils.toNonNull. pinyin, jobTitle, clientId and
            // lastUseTime are put only when non-empty, so an update leaves those stored columns as
            // they are when the new value is empty.
            if(!StringUtils.isEmpty(p.pinyin)) {
                values.put("pinyin", StringUtils.toNonNull(p.pinyin).trim());
            }
            values.put("defaultPhone", StringUtils.toNonNull(p.defaultPhone));
            values.put("department", StringUtils.toNonNull(p.department));
            if (!StringUtils.isEmpty(p.jobTitle)) {
                values.put("jobTitle",
                        StringUtils.toNonNull(p.jobTitle));
            }

            values.put("photoId", StringUtils.toNonNull(p.photoId));
            values.put("photoUrl", StringUtils.toNonNull(p.photoUrl));
            values.put("hasOpened", p.hasOpened);
            values.put("status", p.status);

            if (!StringUtils.isEmpty(p.clientId))
                values.put("clientId", p.clientId);
            values.put("menu", StringUtils.toNonNull(p.menuStr));
            values.put("note", StringUtils.toNonNull(p.note));
            values.put("subscribe", p.subscribe);
            values.put("share", p.share);
            values.put("extstatus", p.extstatus);
            values.put("fold", p.fold);
            values.put("manager", p.manager);
            values.put("reply", p.reply);
            values.put("canUnsubscribe", p.canUnsubscribe);
            values.put("i18nNames", StringUtils.toNonNull(p.i18nNames));
            values.put("activeTime", p.activeTime);
            values.put("greeted", p.greeted);
            values.put("oid", p.oid);
            values.put("eid", p.eid);
            values.put("gender", p.gender);
            values.put("friendRemarks", p.friendRemarks);
            if (!StringUtils.isEmpty(p.lastUseTime)) {
                values.put("lastUseTime", p.lastUseTime );
            }



            values.put("remindRegisterTime", p.remindRegisterTime);
            values.put("remark_name", p.remark_name);
            values.put("remark_companyname", p.remark_companyname);
            values.put("remark", p.remark);
            values.put("company", p.company);

            // These defaults stay unless a letter A–Z is found below. "Z#" sorts after every
            // single letter, since "Z" is a prefix of it.
            values.put("sortLetter", "#");
            values.put("sortLetterSort", "Z#");
            if (!TextUtils.isEmpty(p.pinyin)) {
                // For example, pinyin "zhang" gives "Z" for both columns. A leading digit or
                // symbol fails the regex and keeps the defaults. This branch does not set
                // p.sortLetter, unlike the branch below.
                String s = p.pinyin.substring(0, 1).toUpperCase();
                if (s.matches("[A-Z]")) {
                    values.put("sortLetter", s);
                    values.put("sortLetterSort", s);
                }
            } else if(!StringUtils.isBlank(p.name)) {
                // Mutates the caller's object, and the computed pinyin is stored even when it is
                // empty.
                p.pinyin = PinyinUtils.toPinyin(p.name);
                values.put("pinyin", p.pinyin);
                // Empty pinyin yields "#", which fails the A–Z check and leaves the defaults in
                // place.
                String s = TextUtils.isEmpty(p.pinyin) ? "#" : p.pinyin.substring(0, 1).toUpperCase();
                if (s.matches("[A-Z]")) {
                    p.sortLetter = s;
                    values.put("sortLetter", s);
                    values.put("sortLetterSort", s);
                }
            }



            String where = "personId=?";
            String[] whereArgs = new String[]{p.id};
            // Returns the update count, so a person that was newly inserted returns 0. For
            // example, an unknown id updates 0 rows, is inserted, and 0 is returned.
            int count = update(values, where, whereArgs);
            // 新数据插入
            if(count<=0){
                    insert(values);
            }
            return count;
        }catch (Exception e){
            // Any failure is logged and 0 is returned, the same value a fresh insert returns.
            Log.e("XTPersonDataHelper", "upsertPerson failed", e);
        }
        return 0;
    }

    @Override
    public int delelteItem(PersonDetail item) {
        return 0;
    }

    @Override
    public int deleteAll() {
        return 0;
    }

    @Override
    public void bulkInsert(List<PersonDetail> ps) {
    }


    @Override
    public int deleteMore(int count) {
        return 0;
    }

    @Override
    public CursorLoader getCursorLoader() {
        return null;
    }


}
