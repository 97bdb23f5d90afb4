/*
 * Rule id strings RULE001 to RULE013, each equal to its own name, in the same String form as the
 * ruleId fields of TaskItemInfo and CreditItemInfo.
 */
package com.teldalin.phoenix.network.model.task;

public interface TaskType {
    String RULE001 = "RULE001";
    String RULE002 = "RULE002";
    String RULE003 = "RULE003";
    String RULE004 = "RULE004";
    String RULE005 = "RULE005";
    String RULE006 = "RULE006";
    String RULE007 = "RULE007";
    String RULE008 = "RULE008";
    String RULE009 = "RULE009";
    String RULE010 = "RULE010";
    String RULE011 = "RULE011";
    String RULE012 = "RULE012";
    String RULE013 = "RULE013";
}
