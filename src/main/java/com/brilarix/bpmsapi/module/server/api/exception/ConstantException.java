/*
 * Holds the numeric error codes, as four-digit strings, that BPMSException assigns by exception
 * type. The values run from "1000" to "1044", and each value is used by exactly one constant.
 * "1000" is the shared code for general failures, and each of the others names a single cause.
 */
package com.brilarix.bpmsapi.module.server.api.exception;

/**
 * 常量，异常类型分配编号。
 */
public class ConstantException {
    //系统公用异常
    public static final String PRIMITON_EXCEPTION_CODE = "1000";
    //各类具体异常
    public static final String NULL_USERID_CODE = "1001";
    /**
     * Codes are strings, so callers must compare them with equals rather than by number.
     */
    public static final String NULL_USERNAME_CODE = "1002";
    public static final String NULL_APPROVEDATE_CODE = "1003";
    public static final String NULL_CURRENTACTIVITYDEFID_CODE = "1004";
    public static final String NULL_CURRENTaCTIVITYDEFNAME_CODE = "1005";
    public static final String NULL_ISAGREE_CODE = "1006";
    public static final String NULL_DIRECTSUPERVISOR_CODE = "1007";
    public static final String ERROR_ADMINISTRATIVERULE_CODE = "1008";
    public static final String NULL_CURRENTPROCESSINSTID_CODE = "1009";
    public static final String NULL_RETURNVALUE_CODE = "1010";
    public static final String FAILURE_INSERT_CODE = "1011";
    /**
     * Update and delete are declared beside insert but numbered 1019 and 1029, so declaration
     * order is not numeric order. Check the full range before choosing a new value.
     */
    public static final String FAILURE_UPDATE_CODE = "1019";
    public static final String FAILURE_DELETE_CODE ="1029";
    public static final String ERROR_GETSYSPROPERTYFILE_CODE ="1012";
    public static final String ERROR_NETWORKCONNECT_CODE ="1013";
    public static final String ERROR_GETPROCESSINST_CODE ="1014";
    public static final String ERROR_GETEXTENDEDPROPERTY_CODE ="1015";
    public static final String ERROR_GETPROCESSDEFNAME_CODE ="1016";
    public static final String ERROR_PROCESSNULLBRANCH_CODE ="1017";
    public static final String ERROR_PROCESSCREATEORSTART_CODE ="1018";
    
    /**
     * Because 1019 is declared above, the run continues here from 1020.
     */
    public static final String ERROR_PROCESSINSTID_CODE ="1020";
    public static final String ERROR_WORKITEMID_CODE ="1021";
    public static final String ERROR_WORKITEM_CODE ="1022";
    public static final String ERROR_ACTIVITYDEF_CODE ="1023";
    public static final String ERROR_PROCESSDEF_CODE ="1024";
    public static final String ERROR_FALLBACK_CODE ="1025";
    public static final String NULL_BRANCHRULE_CODE ="1026";
    public static final String NULL_PARTICIPANT_CODE ="1027";
    public static final String FAILURE_PROCESSEND_CODE ="1028";
    /**
     * Because 1029 is declared with insert and update, numbering resumes here at 1030.
     */
    public static final String ERROR_APPROVAL_CODE ="1030";
    public static final String ERROR_RESOLVEXML_CODE ="1031";
    public static final String NULL_CLASS_CODE ="1032";
    public static final String ERROR_INSTANTIATION_CODE ="1033";
    public static final String ERROR_ILLEGALACCESS_CODE ="1034";
    public static final String ERROR_SECURITY_CODE ="1035";
    public static final String ERROR_NOSUCHMETHOD_CODE ="1036";
    public static final String ERROR_ILLEGALARGUMENT_CODE ="1037";
    public static final String ERROR_INVOCATIONTARGET_CODE ="1038";
    public static final String NULL_SUPERIORRANK_CODE ="1039";
    public static final String ERROR_FINISHWORKITEM_CODE ="1040";
    public static final String NULL_SURROGATE_CODE ="1041";
    public static final String CALCULATE_RULE_CODE ="1042";
    public static final String ERROR_PARTICIPANTS_CODE ="1043";
    /**
     * This is the highest code in use, so the next free value is "1045".
     */
    public static final String ERROR_ORGDATA_CODE ="1044";
}
