/*
 * Defines the single unchecked exception the module turns failures into, carrying a short message
 * and a string error code. The typed constructors take a BPMSExceptionType and build the Throwable
 * message as the type name, a comma and the text. They then look the type up against the numbered
 * codes in ConstantException. The other constructors leave the code null until setErrorCode is
 * called. Callers read getErrorCode and getMsg, while getMessage keeps the prefixed text and
 * getCause keeps any underlying failure for logs.
 */
package com.brilarix.bpmsapi.module.server.api.exception;

/**
 * 本系统中全部异常的封装，所有异常必须转换为该类。
 */
public class BPMSException extends RuntimeException {

	/**
	 * Fixed serialization id, since Throwable is Serializable; changing it makes instances
	 * serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 6459769852600886253L;
	/**
	 * Numeric code held as a string, e.g. "1001"; set only by the typed constructors or
	 * setErrorCode, otherwise null.
	 */
	private String errorCode;//错误代码
	/**
	 * Caller's text without the type prefix, so getMsg can differ from getMessage; it is null when
	 * the exception is built from a cause alone or with no arguments.
	 */
	private String msg;//错误信息

    /**
     * Leaves message, msg, cause and errorCode all null.
     */
    public BPMSException() {
        super();
    }

    /**
     * msg mirrors the superclass message exactly here; errorCode stays null.
     */
    public BPMSException(String message) {
        super(message);
        this.msg = message;
    }

    /**
     * Throwable takes cause.toString() as its message when cause is non-null, yet msg stays null,
     * so getMsg returns null while getMessage does not.
     */
    public BPMSException(Throwable cause) {
        super(cause);
    }

    /**
     * Keeps both message and cause; errorCode stays null, so handlers that switch on the code see
     * none.
     */
    public BPMSException(String message, Throwable cause) {
        super(message, cause);
        this.msg = message;
    }
    
    /**
     * 构造函数
     * @param type 异常类型
     * @param msg 异常信息
     */
    public BPMSException(BPMSExceptionType type,String msg) {
        // The superclass message is the enum constant name, a comma and msg: type
        // NullUserIDException with msg "no user" gives "NullUserIDException,no user", while the
        // msg field keeps just "no user".
        super(type.name() + "," + msg);
        this.msg = msg;
        
        // 根据异常类型来生成异常代码
        if(null!=type){
	        // Each line compares against one enum constant, and equals on an enum is identity, so
	        // at most one assignment runs. A type with no line here leaves errorCode null. The
	        // first five types share the general code "1000", so that code alone does not tell
	        // them apart.
	        if(type.equals(BPMSExceptionType.BPSClientRuntimeException)) errorCode = ConstantException.PRIMITON_EXCEPTION_CODE;
	        if(type.equals(BPMSExceptionType.EntityNotFoundException)) errorCode = ConstantException.PRIMITON_EXCEPTION_CODE;
	        if(type.equals(BPMSExceptionType.MoreThanTwoSuchMethodMatchException)) errorCode = ConstantException.PRIMITON_EXCEPTION_CODE;
	        if(type.equals(BPMSExceptionType.WFReasonableException)) errorCode = ConstantException.PRIMITON_EXCEPTION_CODE;
	        if(type.equals(BPMSExceptionType.WFServiceException)) errorCode = ConstantException.PRIMITON_EXCEPTION_CODE;
	        // From here on each type maps to its own code, e.g. NullUserIDException to "1001" and
	        // NullUserNameException to "1002".
	        if(type.equals(BPMSExceptionType.NullUserIDException)) errorCode = ConstantException.NULL_USERID_CODE;
	        if(type.equals(BPMSExceptionType.NullUserNameException)) errorCode = ConstantException.NULL_USERNAME_CODE;
	        if(type.equals(BPMSExceptionType.NullApproveDateException)) errorCode = ConstantException.NULL_APPROVEDATE_CODE;
	        if(type.equals(BPMSExceptionType.NullCurrentActDefIdException)) errorCode = ConstantException.NULL_CURRENTACTIVITYDEFID_CODE;
	        if(type.equals(BPMSExceptionType.NullCurrentActDefNameException)) errorCode = ConstantException.NULL_CURRENTaCTIVITYDEFNAME_CODE;
	        if(type.equals(BPMSExceptionType.NullIsAgreeException)) errorCode = ConstantException.NULL_ISAGREE_CODE;
	        if(type.equals(BPMSExceptionType.NullDirectSupervisorException)) errorCode = ConstantException.NULL_DIRECTSUPERVISOR_CODE;
	        if(type.equals(BPMSExceptionType.ErrorAdministrativeRuleException)) errorCode = ConstantException.ERROR_ADMINISTRATIVERULE_CODE;
	        if(type.equals(BPMSExceptionType.NullCurrentProcessInstIdException)) errorCode = ConstantException.NULL_CURRENTPROCESSINSTID_CODE;
	        if(type.equals(BPMSExceptionType.NullReturnValueException)) errorCode = ConstantException.NULL_RETURNVALUE_CODE;
	        // FailureInsertException gets "1011", the code declared first of the insert, update
	        // and delete group.
	        if(type.equals(BPMSExceptionType.FailureInsertException)) errorCode = ConstantException.FAILURE_INSERT_CODE;
	        if(type.equals(BPMSExceptionType.ErrorGetsyspropertyfileException)) errorCode = ConstantException.ERROR_GETSYSPROPERTYFILE_CODE;
	        if(type.equals(BPMSExceptionType.ErrorNetworkConnectException)) errorCode = ConstantException.ERROR_NETWORKCONNECT_CODE;
	        if(type.equals(BPMSExceptionType.ErrorGetProcessInstException)) errorCode = ConstantException.ERROR_GETPROCESSINST_CODE;
	        if(type.equals(BPMSExceptionType.ErrorGetExtendedPropertyException)) errorCode = ConstantException.ERROR_GETEXTENDEDPROPERTY_CODE;
	        if(type.equals(BPMSExceptionType.ErrorGetProcessDefNameException)) errorCode = ConstantException.ERROR_GETPROCESSDEFNAME_CODE;
	        if(type.equals(BPMSExceptionType.ErrorProcessNullBranchException)) errorCode = ConstantException.ERROR_PROCESSNULLBRANCH_CODE;
	        if(type.equals(BPMSExceptionType.ErrorProcessCreateOrStartException)) errorCode = ConstantException.ERROR_PROCESSCREATEORSTART_CODE;
	        // FailureUpdateException gets "1019", which sits numerically between the
	        // process-creation code "1018" and "1020", even though its constant is declared beside
	        // the insert code.
	        if(type.equals(BPMSExceptionType.FailureUpdateException)) errorCode = ConstantException.FAILURE_UPDATE_CODE;
	        if(type.equals(BPMSExceptionType.ErrorProcessInstIDException)) errorCode = ConstantException.ERROR_PROCESSINSTID_CODE;
	        if(type.equals(BPMSExceptionType.ErrorWorkItemIDException)) errorCode = ConstantException.ERROR_WORKITEMID_CODE;
	        if(type.equals(BPMSExceptionType.ErrorWorkItemException)) errorCode = ConstantException.ERROR_WORKITEM_CODE;
	        if(type.equals(BPMSExceptionType.ErrorActivityDefException)) errorCode = ConstantException.ERROR_ACTIVITYDEF_CODE;
	        if(type.equals(BPMSExceptionType.ErrorProcessDefException)) errorCode = ConstantException.ERROR_PROCESSDEF_CODE;
	        if(type.equals(BPMSExceptionType.ErrorFallBackException)) errorCode = ConstantException.ERROR_FALLBACK_CODE;
	        if(type.equals(BPMSExceptionType.NullBranchRuleException)) errorCode = ConstantException.NULL_BRANCHRULE_CODE;
	        if(type.equals(BPMSExceptionType.NullParticipantException)) errorCode = ConstantException.NULL_PARTICIPANT_CODE;
	        if(type.equals(BPMSExceptionType.FailureProcessEndException)) errorCode = ConstantException.FAILURE_PROCESSEND_CODE;
	        // FailureDeleteException gets "1029", again out of step with its declaration position
	        // next to insert and update.
	        if(type.equals(BPMSExceptionType.FailureDeleteException)) errorCode = ConstantException.FAILURE_DELETE_CODE;
            if(type.equals(BPMSExceptionType.ErrorApprovalException)) errorCode = ConstantException.ERROR_APPROVAL_CODE;
            if(type.equals(BPMSExceptionType.ErrorResolvexmlException)) errorCode = ConstantException.ERROR_RESOLVEXML_CODE;
            // The reflection-related types that follow map to 1032 through 1038 in turn: class
            // lookup, instantiation, access, security, method lookup, argument and invocation. A
            // caller can therefore tell which reflective step failed from the code alone.
            if(type.equals(BPMSExceptionType.ClassNotFoundException)) errorCode = ConstantException.NULL_CLASS_CODE;
            if(type.equals(BPMSExceptionType.InstantiationException)) errorCode = ConstantException.ERROR_INSTANTIATION_CODE;
            if(type.equals(BPMSExceptionType.IllegalAccessException)) errorCode = ConstantException.ERROR_ILLEGALACCESS_CODE;
            if(type.equals(BPMSExceptionType.SecurityException)) errorCode = ConstantException.ERROR_SECURITY_CODE;
            if(type.equals(BPMSExceptionType.NoSuchMethodException)) errorCode = ConstantException.ERROR_NOSUCHMETHOD_CODE;
            if(type.equals(BPMSExceptionType.IllegalArgumentException)) errorCode = ConstantException.ERROR_ILLEGALARGUMENT_CODE;
            if(type.equals(BPMSExceptionType.InvocationTargetException)) errorCode = ConstantException.ERROR_INVOCATIONTARGET_CODE;
            if(type.equals(BPMSExceptionType.NullSuperiorRankException)) errorCode = ConstantException.NULL_SUPERIORRANK_CODE;
            if(type.equals(BPMSExceptionType.ErrorFinishWorkItemException)) errorCode = ConstantException.ERROR_FINISHWORKITEM_CODE;
            if(type.equals(BPMSExceptionType.NullSurrogateException)) errorCode = ConstantException.NULL_SURROGATE_CODE;
            if(type.equals(BPMSExceptionType.CalculateRuleException)) errorCode = ConstantException.CALCULATE_RULE_CODE;
            if(type.equals(BPMSExceptionType.Error4getParticipantsRuleException)) errorCode = ConstantException.ERROR_PARTICIPANTS_CODE;
            // Last mapping, "1044". A new BPMSExceptionType needs a line here and in the
            // three-argument constructor, or it gets a null code.
            if(type.equals(BPMSExceptionType.Error4OrgDataException)) errorCode = ConstantException.ERROR_ORGDATA_CODE;
            }
    }
    /**
     * Uses the same message format and code mapping as the two-argument constructor, but also
     * records e as the cause, so the stack trace of the underlying failure stays attached. The two
     * lists must change together, or the same type would get different codes depending on whether
     * a cause was passed.
     */
    public BPMSException(BPMSExceptionType type,String msg, Throwable e) {
        super(type.name() + "," + msg, e);
        this.msg = msg;
        
        if(null!=type){
            // 根据异常类型来生成异常代码
	        if(type.equals(BPMSExceptionType.BPSClientRuntimeException)) errorCode = ConstantException.PRIMITON_EXCEPTION_CODE;
	        // As in the two-argument constructor, the first five types here all share "1000".
	        if(type.equals(BPMSExceptionType.EntityNotFoundException)) errorCode = ConstantException.PRIMITON_EXCEPTION_CODE;
	        if(type.equals(BPMSExceptionType.MoreThanTwoSuchMethodMatchException)) errorCode = ConstantException.PRIMITON_EXCEPTION_CODE;
	        if(type.equals(BPMSExceptionType.WFReasonableException)) errorCode = ConstantException.PRIMITON_EXCEPTION_CODE;
	        if(type.equals(BPMSExceptionType.WFServiceException)) errorCode = ConstantException.PRIMITON_EXCEPTION_CODE;
	        if(type.equals(BPMSExceptionType.NullUserIDException)) errorCode = ConstantException.NULL_USERID_CODE;
	        if(type.equals(BPMSExceptionType.NullUserNameException)) errorCode = ConstantException.NULL_USERNAME_CODE;
	        if(type.equals(BPMSExceptionType.NullApproveDateException)) errorCode = ConstantException.NULL_APPROVEDATE_CODE;
	        if(type.equals(BPMSExceptionType.NullCurrentActDefIdException)) errorCode = ConstantException.NULL_CURRENTACTIVITYDEFID_CODE;
	        if(type.equals(BPMSExceptionType.NullCurrentActDefNameException)) errorCode = ConstantException.NULL_CURRENTaCTIVITYDEFNAME_CODE;
	        if(type.equals(BPMSExceptionType.NullIsAgreeException)) errorCode = ConstantException.NULL_ISAGREE_CODE;
	        if(type.equals(BPMSExceptionType.NullDirectSupervisorException)) errorCode = ConstantException.NULL_DIRECTSUPERVISOR_CODE;
	        if(type.equals(BPMSExceptionType.ErrorAdministrativeRuleException)) errorCode = ConstantException.ERROR_ADMINISTRATIVERULE_CODE;
	        if(type.equals(BPMSExceptionType.NullCurrentProcessInstIdException)) errorCode = ConstantException.NULL_CURRENTPROCESSINSTID_CODE;
	        if(type.equals(BPMSExceptionType.NullReturnValueException)) errorCode = ConstantException.NULL_RETURNVALUE_CODE;
	        if(type.equals(BPMSExceptionType.FailureInsertException)) errorCode = ConstantException.FAILURE_INSERT_CODE;
	        if(type.equals(BPMSExceptionType.ErrorGetsyspropertyfileException)) errorCode = ConstantException.ERROR_GETSYSPROPERTYFILE_CODE;
	        if(type.equals(BPMSExceptionType.ErrorNetworkConnectException)) errorCode = ConstantException.ERROR_NETWORKCONNECT_CODE;
	        if(type.equals(BPMSExceptionType.ErrorGetProcessInstException)) errorCode = ConstantException.ERROR_GETPROCESSINST_CODE;
	        if(type.equals(BPMSExceptionType.ErrorGetExtendedPropertyException)) errorCode = ConstantException.ERROR_GETEXTENDEDPROPERTY_CODE;
	        if(type.equals(BPMSExceptionType.ErrorGetProcessDefNameException)) errorCode = ConstantException.ERROR_GETPROCESSDEFNAME_CODE;
	        if(type.equals(BPMSExceptionType.ErrorProcessNullBranchException)) errorCode = ConstantException.ERROR_PROCESSNULLBRANCH_CODE;
	        if(type.equals(BPMSExceptionType.ErrorProcessCreateOrStartException)) errorCode = ConstantException.ERROR_PROCESSCREATEORSTART_CODE;
	        if(type.equals(BPMSExceptionType.FailureUpdateException)) errorCode = ConstantException.FAILURE_UPDATE_CODE;
	        if(type.equals(BPMSExceptionType.ErrorProcessInstIDException)) errorCode = ConstantException.ERROR_PROCESSINSTID_CODE;
	        if(type.equals(BPMSExceptionType.ErrorWorkItemIDException)) errorCode = ConstantException.ERROR_WORKITEMID_CODE;
	        if(type.equals(BPMSExceptionType.ErrorWorkItemException)) errorCode = ConstantException.ERROR_WORKITEM_CODE;
	        if(type.equals(BPMSExceptionType.ErrorActivityDefException)) errorCode = ConstantException.ERROR_ACTIVITYDEF_CODE;
	        if(type.equals(BPMSExceptionType.ErrorProcessDefException)) errorCode = ConstantException.ERROR_PROCESSDEF_CODE;
	        if(type.equals(BPMSExceptionType.ErrorFallBackException)) errorCode = ConstantException.ERROR_FALLBACK_CODE;
	        if(type.equals(BPMSExceptionType.NullBranchRuleException)) errorCode = ConstantException.NULL_BRANCHRULE_CODE;
	        if(type.equals(BPMSExceptionType.NullParticipantException)) errorCode = ConstantException.NULL_PARTICIPANT_CODE;
	        if(type.equals(BPMSExceptionType.FailureProcessEndException)) errorCode = ConstantException.FAILURE_PROCESSEND_CODE;
	        if(type.equals(BPMSExceptionType.FailureDeleteException)) errorCode = ConstantException.FAILURE_DELETE_CODE;
            if(type.equals(BPMSExceptionType.ErrorApprovalException)) errorCode = ConstantException.ERROR_APPROVAL_CODE;
            if(type.equals(BPMSExceptionType.ErrorResolvexmlException)) errorCode = ConstantException.ERROR_RESOLVEXML_CODE;
            if(type.equals(BPMSExceptionType.ClassNotFoundException)) errorCode = ConstantException.NULL_CLASS_CODE;
            if(type.equals(BPMSExceptionType.InstantiationException)) errorCode = ConstantException.ERROR_INSTANTIATION_CODE;
            if(type.equals(BPMSExceptionType.IllegalAccessException)) errorCode = ConstantException.ERROR_ILLEGALACCESS_CODE;
            if(type.equals(BPMSExceptionType.SecurityException)) errorCode = ConstantException.ERROR_SECURITY_CODE;
            if(type.equals(BPMSExceptionType.NoSuchMethodException)) errorCode = ConstantException.ERROR_NOSUCHMETHOD_CODE;
            if(type.equals(BPMSExceptionType.IllegalArgumentException)) errorCode = ConstantException.ERROR_ILLEGALARGUMENT_CODE;
            if(type.equals(BPMSExceptionType.InvocationTargetException)) errorCode = ConstantException.ERROR_INVOCATIONTARGET_CODE;
            if(type.equals(BPMSExceptionType.NullSuperiorRankException)) errorCode = ConstantException.NULL_SUPERIORRANK_CODE;
            if(type.equals(BPMSExceptionType.ErrorFinishWorkItemException)) errorCode = ConstantException.ERROR_FINISHWORKITEM_CODE;
            if(type.equals(BPMSExceptionType.NullSurrogateException)) errorCode = ConstantException.NULL_SURROGATE_CODE;
            if(type.equals(BPMSExceptionType.CalculateRuleException)) errorCode = ConstantException.CALCULATE_RULE_CODE;
            if(type.equals(BPMSExceptionType.Error4getParticipantsRuleException)) errorCode = ConstantException.ERROR_PARTICIPANTS_CODE;
            // Ends the list; errorCode stays null for any type not matched above.
            if(type.equals(BPMSExceptionType.Error4OrgDataException)) errorCode = ConstantException.ERROR_ORGDATA_CODE;
            }
    }
    /**
     * Returns null when neither a typed constructor nor setErrorCode supplied a code, so callers
     * must handle a missing code.
     */
    public String getErrorCode() {
        return errorCode;
    }
    /**
     * Overrides whatever code the constructor derived; the value is not checked against
     * ConstantException.
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
    /**
     * Returns the text without the type prefix, unlike getMessage.
     */
    public String getMsg() {
        return msg;
    }
    /**
     * Changes only this field; getMessage keeps the text passed to the superclass at construction.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

}
