package com.zallenia.zallenia.models.json.incident.bullet;

public class Bullet {
}
