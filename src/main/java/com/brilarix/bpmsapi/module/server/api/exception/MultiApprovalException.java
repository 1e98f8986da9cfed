/*
 * Unchecked exception that carries two values besides the standard message: a free-text msg and a
 * string errorCode. The two constructors that take a BPMSExceptionType build the message as the
 * type's name, a comma and msg. They also derive errorCode from the type through a chain of
 * equality checks. Every other constructor leaves errorCode null. Callers read getErrorCode and
 * getMsg after catching, and the setters can replace either value later without touching
 * getMessage().
 */
package com.brilarix.bpmsapi.module.server.api.exception;

public class MultiApprovalException extends RuntimeException{
	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized under the
	 * old id fail to deserialize.
	 */
	private static final long serialVersionUID = 6459769852600886253L;
	
	/**
	 * Code set only by the type-based constructors or setErrorCode; it stays null when no type is
	 * given or the type matches none of the checks.
	 */
	private String errorCode;
	
	/**
	 * Caller's text without the type prefix, so it can differ from getMessage(); it is null after
	 * the no-arg and cause-only constructors.
	 */
	private String msg;

	/**
	 * Leaves the message, msg and errorCode all null.
	 */
	public MultiApprovalException(){
		super();
	}
	
	/**
	 * msg mirrors the message exactly; errorCode stays null.
	 */
	public MultiApprovalException(String msg){
		super(msg);
		this.msg = msg;
	}
	
	/**
	 * The message comes from the cause as RuntimeException derives it; msg and errorCode stay
	 * null.
	 */
	public MultiApprovalException(Throwable cause){
		super(cause);
	}

	/**
	 * msg mirrors the message exactly; errorCode stays null.
	 */
	public MultiApprovalException(String message, Throwable cause) {
	    super(message, cause);
	    this.msg = message;
	}
	
	/**
	 * Example: type NullUserIDException with msg "id missing" gives getMessage()
	 * "NullUserIDException,id missing", getMsg() "id missing" and getErrorCode() "1001".
	 */
	public MultiApprovalException(BPMSExceptionType type, String msg){
		// A null type is not rejected: string concatenation turns it into the text "null", so the
		// message reads "null," followed by msg; a null msg likewise appears as "null".
		super((null != type ? type.name() : null) + "," + msg);
		this.msg = msg;
		// Skipping the checks on a null type avoids calling equals on a null reference; errorCode
		// then stays null.
		if(null != type){
			// Five types share the code "1000"; each later check maps one type to its own code,
			// from "1001" to "1044". The checks are independent ifs, not else-if, but a type can
			// match only one branch, so their order does not change the result. A type not named
			// in any check leaves errorCode null.
			if(type.equals(BPMSExceptionType.BPSClientRuntimeException) ||
			   type.equals(BPMSExceptionType.EntityNotFoundException) ||
			   type.equals(BPMSExceptionType.MoreThanTwoSuchMethodMatchException) ||
			   type.equals(BPMSExceptionType.WFReasonableException) ||
			   type.equals(BPMSExceptionType.WFServiceException)){
				this.errorCode = "1000";
			}
			if(type.equals(BPMSExceptionType.NullUserIDException)){
				this.errorCode = "1001";
			}
			if(type.equals(BPMSExceptionType.NullUserNameException)){
				this.errorCode = "1002";
			}
			if(type.equals(BPMSExceptionType.NullApproveDateException)){
				this.errorCode = "1003";
			}
			if(type.equals(BPMSExceptionType.NullCurrentActDefIdException)){
				this.errorCode = "1004";
			}
			if(type.equals(BPMSExceptionType.NullCurrentActDefNameException)){
				this.errorCode = "1005";
			}
			if(type.equals(BPMSExceptionType.NullIsAgreeException)){
				this.errorCode = "1006";
			}
			if(type.equals(BPMSExceptionType.NullDirectSupervisorException)){
				this.errorCode = "1007";
			}
			if(type.equals(BPMSExceptionType.ErrorAdministrativeRuleException)){
				this.errorCode = "1008";
			}
			if(type.equals(BPMSExceptionType.NullCurrentProcessInstIdException)){
				this.errorCode = "1009";
			}
			if(type.equals(BPMSExceptionType.NullReturnValueException)){
				this.errorCode = "1010";
			}
			if(type.equals(BPMSExceptionType.FailureInsertException)){
				this.errorCode = "1011";
			}
			if(type.equals(BPMSExceptionType.ErrorGetsyspropertyfileException)){
				this.errorCode = "1012";
			}
			if(type.equals(BPMSExceptionType.ErrorNetworkConnectException)){
				this.errorCode = "1013";
			}
			if(type.equals(BPMSExceptionType.ErrorGetProcessInstException)){
				this.errorCode = "1014";
			}
			if(type.equals(BPMSExceptionType.ErrorGetExtendedPropertyException)){
				this.errorCode = "1015";
			}
			if(type.equals(BPMSExceptionType.ErrorGetProcessDefNameException)){
				this.errorCode = "1016";
			}
			if(type.equals(BPMSExceptionType.ErrorProcessNullBranchException)){
				this.errorCode = "1017";
			}
			if(type.equals(BPMSExceptionType.ErrorProcessCreateOrStartException)){
				this.errorCode = "1018";
			}
			if(type.equals(BPMSExceptionType.FailureUpdateException)){
				this.errorCode = "1019";
			}
			if(type.equals(BPMSExceptionType.ErrorProcessInstIDException)){
				this.errorCode = "1020";
			}
			if(type.equals(BPMSExceptionType.ErrorWorkItemIDException)){
				this.errorCode = "1021";
			}
			if(type.equals(BPMSExceptionType.ErrorWorkItemException)){
				this.errorCode = "1022";
			}
			if(type.equals(BPMSExceptionType.ErrorActivityDefException)){
				this.errorCode = "1023";
			}
			if(type.equals(BPMSExceptionType.ErrorProcessDefException)){
				this.errorCode = "1024";
			}
			if(type.equals(BPMSExceptionType.ErrorFallBackException)){
				this.errorCode = "1025";
			}
			if(type.equals(BPMSExceptionType.NullBranchRuleException)){
				this.errorCode = "1026";
			}
			if(type.equals(BPMSExceptionType.NullParticipantException)){
				this.errorCode = "1027";
			}
			if(type.equals(BPMSExceptionType.FailureProcessEndException)){
				this.errorCode = "1028";
			}
			if(type.equals(BPMSExceptionType.FailureDeleteException)){
				this.errorCode = "1029";
			}
			if(type.equals(BPMSExceptionType.ErrorApprovalException)){
				this.errorCode = "1030";
			}
			if(type.equals(BPMSExceptionType.ErrorResolvexmlException)){
				this.errorCode = "1031";
			}
			if(type.equals(BPMSExceptionType.ClassNotFoundException)){
				this.errorCode = "1032";
			}
			if(type.equals(BPMSExceptionType.InstantiationException)){
				this.errorCode = "1033";
			}
			if(type.equals(BPMSExceptionType.IllegalAccessException)){
				this.errorCode = "1034";
			}
			if(type.equals(BPMSExceptionType.SecurityException)){
				this.errorCode = "1035";
			}
			if(type.equals(BPMSExceptionType.NoSuchMethodException)){
				this.errorCode = "1036";
			}
			if(type.equals(BPMSExceptionType.IllegalArgumentException)){
				this.errorCode = "1037";
			}
			if(type.equals(BPMSExceptionType.InvocationTargetException)){
				this.errorCode = "1038";
			}
			if(type.equals(BPMSExceptionType.NullSuperiorRankException)){
				this.errorCode = "1039";
			}
			if(type.equals(BPMSExceptionType.ErrorFinishWorkItemException)){
				this.errorCode = "1040";
			}
			if(type.equals(BPMSExceptionType.NullSurrogateException)){
				this.errorCode = "1041";
			}
			if(type.equals(BPMSExceptionType.CalculateRuleException)){
				this.errorCode = "1042";
			}
			if(type.equals(BPMSExceptionType.Error4getParticipantsRuleException)){
				this.errorCode = "1043";
			}
			if(type.equals(BPMSExceptionType.Error4OrgDataException)){
				this.errorCode = "1044";
			}
		}
		
	}
	
	/**
	 * Same message format and the same type-to-code mapping as the two-argument constructor, plus
	 * the cause; a change to the mapping has to be made in both constructors to keep codes
	 * consistent between them.
	 */
	public MultiApprovalException(BPMSExceptionType type, String msg, Throwable e){
		// Passing e as the cause keeps the original exception and its stack trace reachable
		// through getCause().
		super((null != type ? type.name() : null) + "," + msg, e);
		this.msg = msg;
		if(null != type){
			if(type.equals(BPMSExceptionType.BPSClientRuntimeException) ||
			   type.equals(BPMSExceptionType.EntityNotFoundException) ||
			   type.equals(BPMSExceptionType.MoreThanTwoSuchMethodMatchException) ||
			   type.equals(BPMSExceptionType.WFReasonableException) ||
			   type.equals(BPMSExceptionType.WFServiceException)){
				this.errorCode = "1000";
			}
			if(type.equals(BPMSExceptionType.NullUserIDException)){
				this.errorCode = "1001";
			}
			if(type.equals(BPMSExceptionType.NullUserNameException)){
				this.errorCode = "1002";
			}
			if(type.equals(BPMSExceptionType.NullApproveDateException)){
				this.errorCode = "1003";
			}
			if(type.equals(BPMSExceptionType.NullCurrentActDefIdException)){
				this.errorCode = "1004";
			}
			if(type.equals(BPMSExceptionType.NullCurrentActDefNameException)){
				this.errorCode = "1005";
			}
			if(type.equals(BPMSExceptionType.NullIsAgreeException)){
				this.errorCode = "1006";
			}
			if(type.equals(BPMSExceptionType.NullDirectSupervisorException)){
				this.errorCode = "1007";
			}
			if(type.equals(BPMSExceptionType.ErrorAdministrativeRuleException)){
				this.errorCode = "1008";
			}
			if(type.equals(BPMSExceptionType.NullCurrentProcessInstIdException)){
				this.errorCode = "1009";
			}
			if(type.equals(BPMSExceptionType.NullReturnValueException)){
				this.errorCode = "1010";
			}
			if(type.equals(BPMSExceptionType.FailureInsertException)){
				this.errorCode = "1011";
			}
			if(type.equals(BPMSExceptionType.ErrorGetsyspropertyfileException)){
				this.errorCode = "1012";
			}
			if(type.equals(BPMSExceptionType.ErrorNetworkConnectException)){
				this.errorCode = "1013";
			}
			if(type.equals(BPMSExceptionType.ErrorGetProcessInstException)){
				this.errorCode = "1014";
			}
			if(type.equals(BPMSExceptionType.ErrorGetExtendedPropertyException)){
				this.errorCode = "1015";
			}
			if(type.equals(BPMSExceptionType.ErrorGetProcessDefNameException)){
				this.errorCode = "1016";
			}
			if(type.equals(BPMSExceptionType.ErrorProcessNullBranchException)){
				this.errorCode = "1017";
			}
			if(type.equals(BPMSExceptionType.ErrorProcessCreateOrStartException)){
				this.errorCode = "1018";
			}
			if(type.equals(BPMSExceptionType.FailureUpdateException)){
				this.errorCode = "1019";
			}
			if(type.equals(BPMSExceptionType.ErrorProcessInstIDException)){
				this.errorCode = "1020";
			}
			if(type.equals(BPMSExceptionType.ErrorWorkItemIDException)){
				this.errorCode = "1021";
			}
			if(type.equals(BPMSExceptionType.ErrorWorkItemException)){
				this.errorCode = "1022";
			}
			if(type.equals(BPMSExceptionType.ErrorActivityDefException)){
				this.errorCode = "1023";
			}
			if(type.equals(BPMSExceptionType.ErrorProcessDefException)){
				this.errorCode = "1024";
			}
			if(type.equals(BPMSExceptionType.ErrorFallBackException)){
				this.errorCode = "1025";
			}
			if(type.equals(BPMSExceptionType.NullBranchRuleException)){
				this.errorCode = "1026";
			}
			if(type.equals(BPMSExceptionType.NullParticipantException)){
				this.errorCode = "1027";
			}
			if(type.equals(BPMSExceptionType.FailureProcessEndException)){
				this.errorCode = "1028";
			}
			if(type.equals(BPMSExceptionType.FailureDeleteException)){
				this.errorCode = "1029";
			}
			if(type.equals(BPMSExceptionType.ErrorApprovalException)){
				this.errorCode = "1030";
			}
			if(type.equals(BPMSExceptionType.ErrorResolvexmlException)){
				this.errorCode = "1031";
			}
			if(type.equals(BPMSExceptionType.ClassNotFoundException)){
				this.errorCode = "1032";
			}
			if(type.equals(BPMSExceptionType.InstantiationException)){
				this.errorCode = "1033";
			}
			if(type.equals(BPMSExceptionType.IllegalAccessException)){
				this.errorCode = "1034";
			}
			if(type.equals(BPMSExceptionType.SecurityException)){
				this.errorCode = "1035";
			}
			if(type.equals(BPMSExceptionType.NoSuchMethodException)){
				this.errorCode = "1036";
			}
			if(type.equals(BPMSExceptionType.IllegalArgumentException)){
				this.errorCode = "1037";
			}
			if(type.equals(BPMSExceptionType.InvocationTargetException)){
				this.errorCode = "1038";
			}
			if(type.equals(BPMSExceptionType.NullSuperiorRankException)){
				this.errorCode = "1039";
			}
			if(type.equals(BPMSExceptionType.ErrorFinishWorkItemException)){
				this.errorCode = "1040";
			}
			if(type.equals(BPMSExceptionType.NullSurrogateException)){
				this.errorCode = "1041";
			}
			if(type.equals(BPMSExceptionType.CalculateRuleException)){
				this.errorCode = "1042";
			}
			if(type.equals(BPMSExceptionType.Error4getParticipantsRuleException)){
				this.errorCode = "1043";
			}
			if(type.equals(BPMSExceptionType.Error4OrgDataException)){
				this.errorCode = "1044";
			}
		}
		
	}

	/**
	 * Null unless a type-based constructor matched a known type or setErrorCode was called.
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * Overrides whatever the constructor derived; the text returned by getMessage() is not
	 * updated.
	 */
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Returns the caller's text without the "type," prefix that getMessage() carries for typed
	 * instances.
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * Changes only msg; getMessage() keeps the text fixed at construction.
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
}
