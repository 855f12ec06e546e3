/*
 * Carries one person's application profile: name, identity number and phone as text; purpose,
 * education, vehicle, credit, occupation and wage method as integer codes; a social-security flag;
 * monthly income; and working years. It is a mutable bean without checks, and it defines no
 * mapping from the integer codes to their meanings. Being Serializable, it can be stored and
 * restored through SharePFUtil's object helpers.
 */
package com.syleno.youedu.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared. As with MerchantEntity, changing the fields changes the derived
 * id, and copies stored earlier then read back as null from getObjFromSp.
 */
public class PersonalEntity implements Serializable{
    private String name;//            string	name	true		姓名
    private String identityCode;//            string	identityCode	true		身份证号
    private String phone;//            string	phone	true	编辑时为空	手机号码
    /**
     * The integer codes here and below start at 0 when never set, so 0 can mean either unset or a
     * real code; no range is checked.
     */
    private int purpose;//            int	purpose	true		贷款目的：(数字)
    private int education;//            int	education	true		学历
    /**
     * Defaults to false, so an unanswered value reads as not having social security.
     */
    private boolean hasSocialSecurityAccount;//            boolean	hasSocialSecurityAccount	true		是否拥有社保
    private int vehicleSituation;//            int	vehicleSituation	true		车辆状况
    private int creditSituation;//            int	creditSituation	true		信用状况
    private int occupation;//            int	occupation	true		职业
    private int wagePaymentMethod;//            int	wagePaymentMethod	true		工资发放方式：现金 银行转帐 网络转帐
    /**
     * Plain double with no unit or lower bound enforced; negative values are accepted.
     */
    private double monthlyIncome;//            double	monthlyIncome	true		每月收入
    private int workingYears;//            int	workingYears	true		工作年限:年
    //设置获取方法


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPurpose() {
        return purpose;
    }

    public void setPurpose(int purpose) {
        this.purpose = purpose;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public boolean isHasSocialSecurityAccount() {
        return hasSocialSecurityAccount;
    }

    public void setHasSocialSecurityAccount(boolean hasSocialSecurityAccount) {
        this.hasSocialSecurityAccount = hasSocialSecurityAccount;
    }

    public int getVehicleSituation() {
        return vehicleSituation;
    }

    public void setVehicleSituation(int vehicleSituation) {
        this.vehicleSituation = vehicleSituation;
    }

    public int getCreditSituation() {
        return creditSituation;
    }

    public void setCreditSituation(int creditSituation) {
        this.creditSituation = creditSituation;
    }

    public int getOccupation() {
        return occupation;
    }

    public void setOccupation(int occupation) {
        this.occupation = occupation;
    }

    public int getWagePaymentMethod() {
        return wagePaymentMethod;
    }

    public void setWagePaymentMethod(int wagePaymentMethod) {
        this.wagePaymentMethod = wagePaymentMethod;
    }

    public double getMonthlyIncome() {
        return monthlyIncome;
    }

    public void setMonthlyIncome(double monthlyIncome) {
        this.monthlyIncome = monthlyIncome;
    }

    public int getWorkingYears() {
        return workingYears;
    }

    public void setWorkingYears(int workingYears) {
        this.workingYears = workingYears;
    }

    @Override
    public String toString() {
        // Prints every field in full, including identityCode and phone, so any log of this string
        // contains them; null text fields print as 'null' inside the quotes.
        return "PersonalEntity{" +
                "name='" + name + '\'' +
                ", identityCode='" + identityCode + '\'' +
                ", phone='" + phone + '\'' +
                ", purpose=" + purpose +
                ", education=" + education +
                ", hasSocialSecurityAccount=" + hasSocialSecurityAccount +
                ", vehicleSituation=" + vehicleSituation +
                ", creditSituation=" + creditSituation +
                ", occupation=" + occupation +
                ", wagePaymentMethod=" + wagePaymentMethod +
                ", monthlyIncome=" + monthlyIncome +
                ", workingYears=" + workingYears +
                '}';
    }
}
