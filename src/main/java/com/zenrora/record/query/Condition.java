/*
 * Holds optional filters for querying recorded operations and turns the filters that are set into
 * positional JDBC parameters. Setters chain on one instance made by newCondition. A filter counts
 * as unset when its number is zero or less, its string is blank, or its object is null.
 * parseToParams must add values in the same order, and under the same tests, as the where clauses
 * built from the getters, because placeholders are matched by position.
 */
package com.zenrora.record.query;

import com.zenrora.record.OperationType;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Condition {

    private int operatorId;
    private String operatorAccount;
    private String operatorLitera;

    /**
     * Epoch milliseconds; a value of zero or less leaves that time bound off.
     */
    private long openTime;
    private long closeTime;

    private int moduleId;
    private int modelId;

    private OperationType operationType;

    /**
     * Boxed so that null can mean no status filter, unlike false, which filters on a stored status
     * of 0.
     */
    private Boolean status;



    private Condition () {

    }

    public static Condition newCondition() {
        return new Condition();
    }

    /**
     * Values are added in this order: operator id, account, litera, open time, close time, module,
     * model, type, status. Reordering any branch would misalign the values with their
     * placeholders. Example: operator(5).opentime(1000) yields [5, Timestamp(1000)].
     */
    public Object[] parseToParams() {
        List<Object> paramList = new ArrayList<>();

        if (operatorId > 0) {
            paramList.add(operatorId);
        }
        if (StringUtils.isNotBlank(operatorAccount)) {
            paramList.add(operatorAccount);
        }
        if (StringUtils.isNotBlank(operatorLitera)) {
            paramList.add(operatorLitera);
        }

        if (openTime > 0) {
            paramList.add(new Timestamp(openTime));
        }
        if (closeTime > 0) {
            paramList.add(new Timestamp(closeTime));
        }

        if (moduleId > 0) {
            paramList.add(moduleId);
        }
        if (modelId > 0) {
            paramList.add(modelId);
        }

        if (null != operationType) {
            paramList.add(operationType.getCode());
        }
        // Unboxed only after the null check; true becomes 1 and false becomes 0.
        if (null != status) {
            paramList.add(status ? 1 : 0);
        }
        return paramList.toArray();
    }

    /**
     * Account and litera are each tested separately later, so a blank one is skipped while the
     * other still filters.
     */
    public Condition operator(String account, String litera) {
        this.operatorAccount = account;
        this.operatorLitera = litera;
        return this;
    }

    public Condition operator(int operatorId) {
        this.operatorId = operatorId;
        return this;
    }

    public Condition opentime(long time) {
        this.openTime = time;
        return this;
    }
    public Condition closetime(long time) {
        this.closeTime = time;
        return this;
    }

    public Condition module(int moduleId) {
        this.moduleId = moduleId;
        return this;
    }
    public Condition model(int modelId) {
        this.modelId = modelId;
        return this;
    }

    public Condition operationType(OperationType type) {
        this.operationType = type;
        return this;
    }
    public Condition onlySuccessful(boolean status) {
        this.status = status;
        return this;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public String getOperatorAccount() {
        return operatorAccount;
    }

    public String getOperatorLitera() {
        return operatorLitera;
    }

    public long getOpenTime() {
        return openTime;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public int getModuleId() {
        return moduleId;
    }

    public int getModelId() {
        return modelId;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public Boolean getStatus() {
        return status;
    }
}
