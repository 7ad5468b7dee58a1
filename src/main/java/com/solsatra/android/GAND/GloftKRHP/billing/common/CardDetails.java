/*
 * Mutable holder for a card payment form: setters store the raw field text and the isXValid
 * methods check it, each alone and combined. The card number is joined from four parts and the
 * expiry is condensed to month plus two-digit year before checking. isSubmittable requires the
 * payment data, email, owner name and account id to all pass. The checks test presence and length
 * only, not digits or value ranges.
 */
package com.solsatra.android.GAND.GloftKRHP.billing.common;

public final class CardDetails {

    private String accountId = null;
    private String ownerName = null;
    private String cardPart1 = null;
    private String cardPart2 = null;
    private String cardPart3 = null;
    private String cardPart4 = null;
    private String expiryMonth = null;
    private String expiryYear = null;
    private String securityCode = null;
    private String email = null;


    /**
     * Same as isSubmittable without the account id check.
     */
    private boolean isFormComplete() {
        return isPaymentValid() && isEmailValid() && isOwnerNameValid();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public boolean isEmailValid() {
        // split drops trailing empty parts, so "a@" gives one part and fails, while "@b" gives two
        // and passes; two @ signs give three parts and fail.
        return email != null && (email.split("\\@").length == 2);
    }

    public String getAccountId() {
        return accountId;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setCardPart1(String cardPart1) {
        this.cardPart1 = cardPart1;
    }

    public boolean isAccountIdValid() {
        // More than three characters means at least four.
        return accountId != null && (accountId.length() > 3);
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setCardPart2(String cardPart2) {
        this.cardPart2 = cardPart2;
    }

    public void setCardPart3(String cardPart3) {
        this.cardPart3 = cardPart3;
    }

    public boolean isOwnerNameValid() {
        return ownerName != null && (ownerName.length() > 3);
    }

    public String getCardNumber() {
        // The parts are joined without separators, for example "1234" + "5678" + "9012" + "3456".
        if (cardPart1 != null && cardPart2 != null
                && cardPart3 != null && cardPart4 != null)
            return cardPart1 + cardPart2 + cardPart3 + cardPart4;
        else
            return null;
    }

    public void setCardPart4(String cardPart4) {
        this.cardPart4 = cardPart4;
    }

    public String getCardTail() {
        if (cardPart4 == null)
            return null;
        else
            return cardPart4;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public String getCardPart1() {
        return cardPart1;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public String getCardPart2() {
        return cardPart2;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getCardPart3() {
        return cardPart3;
    }

    public String getCardPart4() {
        return cardPart4;
    }

    public boolean isCardNumberValid() {
        // Counts characters of the joined parts, so any split across the four fields passes once
        // the total reaches 16.
        return (getCardNumber() != null) && (getCardNumber().length() >= 16);
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public String getExpiryCode() {
        // Keeps the third and fourth characters of the year: month "07" and year "2029" give
        // "0729"; a year shorter than four characters yields null.
        if (expiryMonth != null && expiryYear != null
                && expiryYear.length() >= 4)
            return expiryMonth + expiryYear.substring(2, 4);
        else
            return null;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public boolean isExpiryValid() {
        // A one-character month such as "7" gives "729" and fails, so the month needs two
        // characters.
        return (getExpiryCode() != null) && (getExpiryCode().length() >= 4);
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public boolean isSecurityCodeValid() {
        return (securityCode != null) && (securityCode.length() >= 3);
    }

    public boolean isPaymentValid() {
        return isCardNumberValid() && isExpiryValid() && isSecurityCodeValid();
    }

    public boolean isSubmittable() {
        return isPaymentValid() && isEmailValid() && isOwnerNameValid() && isAccountIdValid();
    }
}
