/*
 * Gson model of a grade expense reply holding one grade_expense_type object. The outer field
 * starts as a new GradeExpenseType, so a reply without that key still yields ids of -1 and an
 * eligible amount of "0".
 */
package com.synoza.eyatra.models.api_responses;

import com.google.gson.annotations.SerializedName;

public class GradeExpenseResponse {

    /**
     * A JSON null under grade_expense_type replaces this default with null.
     */
    @SerializedName("grade_expense_type")
    private GradeExpenseType mGradeExpenseType = new GradeExpenseType();

    public GradeExpenseType getGradeExpenseType() {
        return mGradeExpenseType;
    }

    public void setGradeExpenseType(GradeExpenseType mGradeExpenseType) {
        this.mGradeExpenseType = mGradeExpenseType;
    }

    /**
     * The -1 ids and "0" amount are the values left when the response omits those keys. The class
     * is static, so Gson builds it through its no-argument constructor, which sets them.
     */
    public static class GradeExpenseType {

        /**
         * Boxed Long: a JSON null for this key replaces the -1 default with null, so the getters
         * can return null.
         */
        @SerializedName("city_category_id")
        private Long cityCategoryId = -1L;
        /**
         * Kept as text; a JSON number such as 1500 is read into this String as "1500", and callers
         * must parse it before any arithmetic.
         */
        @SerializedName("eligible_amount")
        private String eligibleAmount = "0";
        @SerializedName("expense_type_id")
        private Long expenseTypeId = -1L;
        @SerializedName("grade_id")
        private Long gradeId = -1L;

        public Long getCityCategoryId() {
            return cityCategoryId;
        }

        public void setCityCategoryId(Long cityCategoryId) {
            this.cityCategoryId = cityCategoryId;
        }

        public String getEligibleAmount() {
            return eligibleAmount;
        }

        public void setEligibleAmount(String eligibleAmount) {
            this.eligibleAmount = eligibleAmount;
        }

        public Long getExpenseTypeId() {
            return expenseTypeId;
        }

        public void setExpenseTypeId(Long expenseTypeId) {
            this.expenseTypeId = expenseTypeId;
        }

        public Long getGradeId() {
            return gradeId;
        }

        public void setGradeId(Long gradeId) {
            this.gradeId = gradeId;
        }

    }

}
