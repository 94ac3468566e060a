/*
 * Lets greenDAO keep a comic's list of queued chapters in one text column, written and read as a
 * JSON array through GsonUtils.
 */
package com.zalnorio.comic.mvvm.model.bean.dto.convert;

import com.google.gson.reflect.TypeToken;
import com.shulin.tools.utils.GsonUtils;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.List;

/** Stores a comic's queued chapters as one JSON column. */
public class DownloadComicsConverter implements PropertyConverter<List<DownloadComicBean>, String> {
    @Override
    public List<DownloadComicBean> convertToEntityProperty(String json) {
        // The TypeToken keeps the element type, so the entries come back as DownloadComicBean
        // objects.
        List<DownloadComicBean> list = GsonUtils.INSTANCE.fromJson(json, new TypeToken<ArrayList<DownloadComicBean>>() {});
        // A null parse result comes back as an empty list, never null.
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public String convertToDatabaseValue(List<DownloadComicBean> list) {
        return GsonUtils.INSTANCE.toJson(list);
    }
}
