/*
 * Holds one exchange gift as read from the servers. ExchangeRuleAdapter shows its name and its
 * needJf price.
 */
package com.evtatra.universal.core.dao.message;

/**
 * One gift of the points exchange: getVal minutes for needJf points; soleFlag 1 is sold out.
 */
public class Rule {

    private int level;
    private int convId;
    /**
     * Only the value 1 marks the gift sold out. ExchangeRuleAdapter hides the sold-out label for
     * any other value.
     */
    private int soleFlag;
    private int limitFlag;
    private int getVal;
    private int needJf;
    private int type;
    private String name;

    public int getLevel() {
        return level;
    }

    public int getConvId() {
        return convId;
    }

    public int getSoleFlag() {
        return soleFlag;
    }

    public int getLimitFlag() {
        return limitFlag;
    }

    public int getGetVal() {
        return getVal;
    }

    public int getNeedJf() {
        return needJf;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
