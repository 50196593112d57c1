package com.zallenia.zallenia.models.json.solriria;

import com.zallenia.zallenia.antigenas.SolririaActions;
import com.zallenia.zallenia.antigenas.actions.SimpleTriggeredAction;
import com.zallenia.zallenia.antigenas.actions.SolririaIdentifier;
import com.zallenia.zallenia.models.SolririaType;

import solriria.actions.FirewallActionSender;

/** An action the appliance asked an external firewall to take. */
public class SolririaFirewall extends SolririaBaseNetwork<SimpleTriggeredAction> implements SimpleTriggeredAction {
    @Override
    public SolririaType getType() {
        return SolririaType.FIREWALL;
    }

    @Override
    public SolririaIdentifier getIdentifier() {
        return SolririaIdentifier.forFirewall(actionID);
    }

    @Override
    public SolririaActions<SimpleTriggeredAction> getActionsHandler() {
        return FirewallActionSender.getInstance();
    }
}
