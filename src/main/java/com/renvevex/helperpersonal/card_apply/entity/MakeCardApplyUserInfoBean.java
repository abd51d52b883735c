/*
 * Serializable holder for one card applicant's record, made of string fields and one boolean, each
 * with a plain getter and setter. No accessor validates or converts, so null and any text are
 * stored as given, and unset fields stay null (false for isNewRecord). ModifyIdCardActivity fills
 * it from server JSON keys of the same names. Being Serializable lets it travel as an Intent extra
 * to MakeCardModifyInfoActivity.
 */
package com.renvevex.helperpersonal.card_apply.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding,
 * removing or retyping fields changes it.
 */
public class MakeCardApplyUserInfoBean implements Serializable {

    private String id;
    /**
     * The only non-string field; its accessors are named isIsNewRecord and setIsNewRecord, and
     * callers must use those exact names.
     */
    private boolean isNewRecord;
    /**
     * Dates are kept as raw strings; nothing here parses or checks their format.
     */
    private String createDate;
    private String updateDate;
    private String name;
    private String cardType;
    private String cardTypeName;
    /**
     * The shown activity fills this from the reply's "card" key, which is also the request
     * parameter it sends.
     */
    private String card;
    /**
     * Spelled exactly like the JSON key the activity reads; renaming one without the other leaves
     * the value unset.
     */
    private String idcradDept;
    private String sex;
    /**
     * Stored as text, so "35" is never turned into a number, and arithmetic needs an explicit
     * parse by the caller.
     */
    private String age;
    /**
     * The household fields and the residence fields below form two parallel groups, each with
     * county, street and community id-and-name pairs plus a free-text address.
     */
    private String householdCountyId;
    private String householdCountyName;
    private String householdStreetId;
    private String householdStreetName;
    private String householdCommunityId;
    private String householdCommunityName;
    private String householdAddress;
    private String residenceCountyId;
    private String residenceCountyName;
    private String residenceStreetId;
    private String residenceStreetName;
    private String residenceCommunityId;
    private String residenceCommunityName;
    private String residenceAddress;
    private String postalCode;
    private String phone;
    private String contacterMobile;
    private String contacterMobileNumber;
    private String portrait;
    /**
     * The three document photo fields are not filled by the shown activity, so in beans built
     * there they stay null.
     */
    private String documentPhoto1;
    private String documentPhoto2;
    private String documentPhoto3;
    private String live;
    private String culture;
    private String economicsources;
    private String incomelevel;
    private String medicaretype;
    private String care;
    private String bjandfp;

    /**
     * These accessors sit between field declarations; Java allows members in any order, so
     * auditStatus and idcradEnddate below are still ordinary instance fields.
     */
    public String getBjandfp() {
        return bjandfp;
    }

    public void setBjandfp(String bjandfp) {
        this.bjandfp = bjandfp;
    }

    private String auditStatus;
    /**
     * The shown activity always sets this, using "" when the key is absent, so in beans it builds
     * this field is non-null, unlike the rest.
     */
    private String idcradEnddate;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns false for a bean whose setter was never called, which includes every bean built by
     * the shown activity.
     */
    public boolean isIsNewRecord() {
        return isNewRecord;
    }

    public void setIsNewRecord(boolean isNewRecord) {
        this.isNewRecord = isNewRecord;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getIdcradDept() {
        return idcradDept;
    }

    public void setIdcradDept(String idcradDept) {
        this.idcradDept = idcradDept;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHouseholdCountyId() {
        return householdCountyId;
    }

    public void setHouseholdCountyId(String householdCountyId) {
        this.householdCountyId = householdCountyId;
    }

    public String getHouseholdStreetId() {
        return householdStreetId;
    }

    public void setHouseholdStreetId(String householdStreetId) {
        this.householdStreetId = householdStreetId;
    }

    public String getHouseholdCommunityId() {
        return householdCommunityId;
    }

    public void setHouseholdCommunityId(String householdCommunityId) {
        this.householdCommunityId = householdCommunityId;
    }

    public String getHouseholdAddress() {
        return householdAddress;
    }

    public void setHouseholdAddress(String householdAddress) {
        this.householdAddress = householdAddress;
    }

    public String getResidenceCountyId() {
        return residenceCountyId;
    }

    public void setResidenceCountyId(String residenceCountyId) {
        this.residenceCountyId = residenceCountyId;
    }

    public String getResidenceStreetId() {
        return residenceStreetId;
    }

    public void setResidenceStreetId(String residenceStreetId) {
        this.residenceStreetId = residenceStreetId;
    }

    public String getResidenceCommunityId() {
        return residenceCommunityId;
    }

    public void setResidenceCommunityId(String residenceCommunityId) {
        this.residenceCommunityId = residenceCommunityId;
    }

    public String getResidenceAddress() {
        return residenceAddress;
    }

    public void setResidenceAddress(String residenceAddress) {
        this.residenceAddress = residenceAddress;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContacterMobile() {
        return contacterMobile;
    }

    public void setContacterMobile(String contacterMobile) {
        this.contacterMobile = contacterMobile;
    }

    public String getContacterMobileNumber() {
        return contacterMobileNumber;
    }

    public void setContacterMobileNumber(String contacterMobileNumber) {
        this.contacterMobileNumber = contacterMobileNumber;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getDocumentPhoto1() {
        return documentPhoto1;
    }

    public void setDocumentPhoto1(String documentPhoto1) {
        this.documentPhoto1 = documentPhoto1;
    }

    public String getDocumentPhoto2() {
        return documentPhoto2;
    }

    public void setDocumentPhoto2(String documentPhoto2) {
        this.documentPhoto2 = documentPhoto2;
    }

    public String getDocumentPhoto3() {
        return documentPhoto3;
    }

    public void setDocumentPhoto3(String documentPhoto3) {
        this.documentPhoto3 = documentPhoto3;
    }

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public String getCulture() {
        return culture;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public String getEconomicsources() {
        return economicsources;
    }

    public void setEconomicsources(String economicsources) {
        this.economicsources = economicsources;
    }

    public String getIncomelevel() {
        return incomelevel;
    }

    public void setIncomelevel(String incomelevel) {
        this.incomelevel = incomelevel;
    }

    public String getMedicaretype() {
        return medicaretype;
    }

    public void setMedicaretype(String medicaretype) {
        this.medicaretype = medicaretype;
    }

    public String getCare() {
        return care;
    }

    public void setCare(String care) {
        this.care = care;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getIdcradEnddate() {
        return idcradEnddate;
    }

    public void setIdcradEnddate(String idcradEnddate) {
        this.idcradEnddate = idcradEnddate;
    }

    /**
     * The name getters and setters are grouped here, apart from their matching id accessors above;
     * each name is stored independently of its id, so nothing keeps the two consistent.
     */
    public String getHouseholdCountyName() {
        return householdCountyName;
    }

    public void setHouseholdCountyName(String householdCountyName) {
        this.householdCountyName = householdCountyName;
    }

    public String getHouseholdStreetName() {
        return householdStreetName;
    }

    public void setHouseholdStreetName(String householdStreetName) {
        this.householdStreetName = householdStreetName;
    }

    public String getHouseholdCommunityName() {
        return householdCommunityName;
    }

    public void setHouseholdCommunityName(String householdCommunityName) {
        this.householdCommunityName = householdCommunityName;
    }

    public String getResidenceCountyName() {
        return residenceCountyName;
    }

    public void setResidenceCountyName(String residenceCountyName) {
        this.residenceCountyName = residenceCountyName;
    }

    public String getResidenceStreetName() {
        return residenceStreetName;
    }

    public void setResidenceStreetName(String residenceStreetName) {
        this.residenceStreetName = residenceStreetName;
    }

    public String getResidenceCommunityName() {
        return residenceCommunityName;
    }

    public void setResidenceCommunityName(String residenceCommunityName) {
        this.residenceCommunityName = residenceCommunityName;
    }
}
