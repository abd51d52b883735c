/*
 * Holds an applicant's details as plain fields set and read one by one. Most are strings, and only
 * the id is an int. Place fields come as name and id pairs. Nothing here checks a value or ties a
 * name to its id. Implementing Serializable lets a whole applicant pass through Java
 * serialization, for example between screens in an Intent.
 */
package com.renvevex.helperpersonal.service.entity;

import java.io.Serializable;

/**
 * 能力评估/家庭养老床位申请人：申请时填写的资料，以及查询时返回的审核与评估结果。
 */
public class SNEstimateApplyDetailBean implements Serializable {
    /**
     * Only a setter exists, so this class never hands the id back out. As an int, it reads 0 when
     * unset.
     */
    private int id;
    /**
     * Kept as given, with no format check here.
     */
    private String card;
    private String name;
    private String sex;
    private String elderlyCall;
    /**
     * County, street and community each have a display name and a separate id string. Nothing
     * links a name to its id, so the callers that set them must keep the two matching.
     */
    private String county;
    private String countyId;
    private String street;
    private String streetId;
    private String community;
    private String communityId;
    /**
     * Free text, held apart from the county, street and community fields.
     */
    private String address;
    private String urgent;
    private String phone;
    private String photo;
    /**
     * Review and assessment fields are text as received, with no values checked or mapped here.
     */
    private String state;
    private String auditOpinion;
    private String evaluationState;
    private String assessmentResults;

    public void setId(int id) {
        this.id = id;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getElderlyCall() {
        return elderlyCall;
    }

    public void setElderlyCall(String elderlyCall) {
        this.elderlyCall = elderlyCall;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCountyId() {
        return countyId;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetId() {
        return streetId;
    }

    public void setStreetId(String streetId) {
        this.streetId = streetId;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUrgent() {
        return urgent;
    }

    public void setUrgent(String urgent) {
        this.urgent = urgent;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAuditOpinion() {
        return auditOpinion;
    }

    public void setAuditOpinion(String auditOpinion) {
        this.auditOpinion = auditOpinion;
    }

    public String getEvaluationState() {
        return evaluationState;
    }

    public void setEvaluationState(String evaluationState) {
        this.evaluationState = evaluationState;
    }

    public String getAssessmentResults() {
        return assessmentResults;
    }

    public void setAssessmentResults(String assessmentResults) {
        this.assessmentResults = assessmentResults;
    }
}
