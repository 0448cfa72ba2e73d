package com.evtatra.universal.core.dao.message;

import java.util.List;

/**
 * The servers' points exchange rules.
 */
public class Integralinfo {

    private List<Rule> rules;

    public List<Rule> getRules() {
        return rules;
    }
}
