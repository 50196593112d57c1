/*
 * Bullet whose payload is a list of T, built on the base fields copied from a raw bullet.
 */
package com.zallenia.zallenia.models.json.incident.bullet.generic;

import com.zallenia.zallenia.models.json.incident.bullet.Bullet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ListBullet<T> extends Bullet {
    public List<T> data;

    public ListBullet() {

    }

    /**
     * Fills data through the inherited convertJsonArray, with the type token telling Gson the
     * element type; the other constructors leave data null.
     */
    public ListBullet(Gson gson, Bullet rawBullet, TypeToken<T> typeToken) {
        super(rawBullet);

        this.data = convertJsonArray(gson, rawBullet, typeToken);
    }

    public ListBullet(Bullet rawBullet) {
        super(rawBullet);
    }
}
