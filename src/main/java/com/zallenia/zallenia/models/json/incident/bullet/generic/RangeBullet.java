/*
 * Bullet whose payload is a list of ranges of T, built on the base fields of a raw bullet.
 */
package com.zallenia.zallenia.models.json.incident.bullet.generic;

import com.zallenia.zallenia.models.json.incident.bullet.Bullet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class RangeBullet<T> extends Bullet {
    public List<Range<T>> data;

    public RangeBullet() {
    }

    /**
     * The token must describe Range<T> itself, since each array element decodes to one range; the
     * other constructors leave data null.
     */
    public RangeBullet(Gson gson, Bullet rawBullet, TypeToken<Range<T>> typeToken) {
        super(rawBullet);

        this.data = convertJsonArray(gson, rawBullet, typeToken);
    }

    public RangeBullet(Bullet rawBullet) {
        super(rawBullet);

    }
}
