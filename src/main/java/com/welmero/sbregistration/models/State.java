/*
 * Plain holder for a state's index number, id, name and kraCode value.
 */
package com.welmero.sbregistration.models;

public class State {

    private Long    indexNo;
    private Long    stateId;
    private String  stateName;
    /**
     * Kept as a String, unlike the Long id fields.
     */
    private String  kraCode;

    public Long getIndexNo() {
        return indexNo;
    }

    public String getKraCode() {
        return kraCode;
    }

    public Long getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public void setIndexNo(Long indexNo) {
        this.indexNo = indexNo;
    }

    public void setKraCode(String kraCode) {
        this.kraCode = kraCode;
    }

    public void setStateId(Long stateId) {
        this.stateId = stateId;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    /**
     * Returns only the state name, so a State rendered as text shows that name, or null when
     * unset.
     */
    @Override
    public String toString() {
        return stateName;
    }
}
