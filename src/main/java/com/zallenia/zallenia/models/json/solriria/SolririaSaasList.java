package com.zallenia.zallenia.models.json.solriria;

import java.util.ArrayList;

/** The appliance's list of SaaS actions (a JSON array). */
public class SolririaSaasList extends ArrayList<SolririaSaas> {
}
