package com.zallenia.zallenia.models.json;

import java.util.List;

import l3.o_2;

/**
 * Holds the actions list beside the devices list; both stay null until assigned.
 */
public class SolririaGroup {
    public List<Solriria> actions;
    public List<o_2> devices;
}
