/*
 * Fetches extended attributes of process and activity definitions from remote services reached
 * through HessianClientUtil proxies. The two attribute-value lookups check their string arguments
 * first. On blank input they log an error and throw a BPMSException, and only then create a proxy
 * for the attribute manager service. Any remote failure is wrapped as a WFServiceException. The
 * two later-activity lookups delegate directly, one to the attribute manager and one to the
 * participant service, without that wrapping. Every method is static, and the shared logger is the
 * only state.
 */
package com.brilarix.bpmsapi.module.client.util;

import com.brilarix.bpms.hessian.tool.HessianClientUtil;
import com.brilarix.bpms.module.participant.server.service.IBpmsParticipantService;
import com.brilarix.bpms.module.shared.domain.ExtendedAttributes;
import com.brilarix.bpmsapi.module.client.api.IBpmsLogManager;
import com.brilarix.bpmsapi.module.client.api.impl.BpmsManagerSetImpl;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSExceptionType;
import com.brilarix.bpmsapi.module.shared.hessian.IExtAttriManagerService;
import com.eos.workflow.data.WFActivityDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取配置信息方式：前端系统的扩展属性 获取流程定义扩展属性 获取活动定义扩展属性 获取所有扩展属性
 */
public class ExtendedAttributesUtil {
    /**
     * Taken from the manager singleton once, at class initialisation, and shared by every method.
     */
    private static IBpmsLogManager log = BpmsManagerSetImpl.getInstance( )
            .getBpmsLogManager( );

    /**
     * @describ 根据流程定义ID和扩展属性名称查询流程属性的扩展属性
     * @param processDefID
     *            流程定义ID
     * @param name
     *            扩展属性名称
     * @return 扩展属性ExtendedAttributes
     * @throws BPMSException
     */
    public static List<ExtendedAttributes> getFlowAttributeValue(
            long processDefID, String name ) throws BPMSException {
        log.debug(
                BPSHelper.logRecord(
                        null,
                        null,
                        null,
                        null,
                        "进入getFlowAttributeValue(long processDefID,String name)方法",
                        "流程定义ID为：" + processDefID + "，属性名称为：" + name ) );
        List<ExtendedAttributes> list = new ArrayList<ExtendedAttributes>( );
        // Only the name is checked; processDefID goes to the service as given, zero or negative
        // included, and a blank name stops the call before any proxy is created.
        if ( null == name || "".equals( name.trim( ) ) ) {
            log.error(
                    BPSHelper
                            .logRecord(
                                    null,
                                    null,
                                    null,
                                    null,
                                    "解析根据流程定义ID、扩展属性名称获取的扩展属性，扩展属性名称为空，请重新输入！",
                                    "流程定义ID为：" + processDefID + "属性名称为：" + name ) );
            // The thrown exception carries the same text that was just logged, so the log entry
            // and the caller's message match.
            throw new BPMSException( BPMSExceptionType.IllegalArgumentException,
                    BPSHelper
                            .logRecord(
                                    null,
                                    null,
                                    null,
                                    null,
                                    "解析根据流程定义ID、扩展属性名称获取的扩展属性,扩展属性名称为空，请重新输入！",
                                    "流程定义ID为：" + processDefID + "活动定义ID为：" + "属性名称为：" + name ) );
        }
        try {
            // A new proxy is built on every call, and errors while building it are caught by the
            // same handler as remote errors.
            IExtAttriManagerService extAttri = (IExtAttriManagerService) HessianClientUtil
                    .createService( IExtAttriManagerService.class.getName( ) );
            // The list is returned exactly as the service gives it; this method adds no null or
            // empty check.
            list = extAttri.getFlowAttributeValue( processDefID, name );
        } catch ( Exception e ) {
            // Any exception, runtime ones included, is logged with its cause and rethrown as
            // WFServiceException, so callers only need to handle BPMSException.
            log.error(
                    BPSHelper.logRecord(
                            null,
                            null,
                            null,
                            null,
                            "根据流程定义ID和属性名称获取扩展属性时出错！",
                            "流程定义ID为：" + processDefID + "属性名称为：" + name ), e );
            throw new BPMSException( BPMSExceptionType.WFServiceException,
                    BPSHelper.logRecord(
                            null,
                            null,
                            null,
                            null,
                            "根据流程定义ID和属性名称获取扩展属性时出错!原因可能为：参数有误，请重试！",
                            "流程定义ID为：" + processDefID + "属性名称为：" + name ), e );
        }
        log.debug( BPSHelper.logRecord( null, null, null, null,
                "完成ExtendedAttributesUtil类getFlowAttributeValue(long processDefID, String name)方法调用",
                null ) );
        return list;
    }

    /**
     * @describ 获取活动扩展属性值
     * @param processDefID
     *            流程定义ID
     * @param activityDefID
     *            活动定义ID
     * @param name
     *            扩展属性名称
     * @return 扩展属性列表
     * @throws BPMSException
     */
    public static List<ExtendedAttributes> getActAttributeValue(
            long processDefID, String activityDefID, String name )
            throws BPMSException {
        log.debug(
                BPSHelper
                        .logRecord(
                                null,
                                null,
                                null,
                                null,
                                "进入ExtendedAttributesUtil类getActAttributeValue(long processDefID, String activityDefID, String name)方法",
                                null ) );
        List<ExtendedAttributes> list = new ArrayList<ExtendedAttributes>( );
        // The activity id is checked before the name, so when both are blank the error reports the
        // missing activity id.
        if ( null == activityDefID || "".equals( activityDefID.trim( ) ) ) {
            // The throwable passed to the log is a newly built exception, not the one thrown
            // below, so the logged stack trace starts at this method.
            log.error(
                    BPSHelper
                            .logRecord(
                                    null,
                                    null,
                                    null,
                                    null,
                                    "解析根据流程定义ID和活动定义ID、扩展属性名称获取的扩展属性,活动定义ID为空，请重新输入！",
                                    "流程定义ID为：" + processDefID + "活动定义ID为：" + activityDefID
                                            + "属性名称为：" + name ),
                    new BPMSException(
                            BPMSExceptionType.NullCurrentActDefIdException,
                            BPSHelper
                                    .logRecord(
                                            null,
                                            null,
                                            null,
                                            null,
                                            "解析根据流程定义ID和活动定义ID、扩展属性名称获取的扩展属性,活动定义ID为空，请重新输入！",
                                            "流程定义ID为：" + processDefID + "活动定义ID为："
                                                    + activityDefID + "属性名称为："
                                                    + name ) ) );
            throw new BPMSException(
                    BPMSExceptionType.NullCurrentActDefIdException,
                    BPSHelper
                            .logRecord(
                                    null,
                                    null,
                                    null,
                                    null,
                                    "解析根据流程定义ID和活动定义ID、扩展属性名称获取的扩展属性,活动定义ID为空，请重新输入！",
                                    "流程定义ID为：" + processDefID + "活动定义ID为："
                                            + activityDefID + "属性名称为："
                                            + name ) );
        }
        // Same blank check as in getFlowAttributeValue, applied only after the activity id has
        // passed.
        if ( null == name || "".equals( name.trim( ) ) ) {
            log.error(
                    BPSHelper
                            .logRecord(
                                    null,
                                    null,
                                    null,
                                    null,
                                    "解析根据流程定义ID和活动定义ID、扩展属性名称获取的扩展属性,扩展属性名称为空，请重新输入！",
                                    "流程定义ID为：" + processDefID + "活动定义ID为：" + activityDefID
                                            + "属性名称为：" + name ),
                    new BPMSException(
                            BPMSExceptionType.IllegalArgumentException,
                            BPSHelper
                                    .logRecord(
                                            null,
                                            null,
                                            null,
                                            null,
                                            "解析根据流程定义ID和活动定义ID、扩展属性名称获取的扩展属性,扩展属性名称为空，请重新输入！",
                                            "流程定义ID为：" + processDefID + "活动定义ID为："
                                                    + activityDefID + "属性名称为："
                                                    + name ) ) );
            throw new BPMSException(
                    BPMSExceptionType.IllegalArgumentException,
                    BPSHelper
                            .logRecord(
                                    null,
                                    null,
                                    null,
                                    null,
                                    "解析根据流程定义ID和活动定义ID、扩展属性名称获取的扩展属性,扩展属性名称为空，请重新输入！",
                                    "流程定义ID为：" + processDefID + "活动定义ID为："
                                            + activityDefID + "属性名称为："
                                            + name ) );
        }

        try {
            // Built per call, as in getFlowAttributeValue; the catch below also covers failures
            // while creating the proxy.
            IExtAttriManagerService extAttri = (IExtAttriManagerService) HessianClientUtil
                    .createService( IExtAttriManagerService.class.getName( ) );
            list = extAttri.getActAttributeValue( processDefID, activityDefID,
                    name );
        } catch ( Exception e ) {
            // The failure is logged at debug level here, then wrapped as WFServiceException; the
            // wrapped message also carries the activity id.
            log.debug(
                    BPSHelper.logRecord( null, null, null, null,
                            "根据流程定义ID、活动定义ID和属性名称获取扩展属性时出错！",
                            "流程定义ID为：" + processDefID + "属性名称为：" + name ), e );
            throw new BPMSException( BPMSExceptionType.WFServiceException,
                    BPSHelper.logRecord(
                            null,
                            null,
                            null,
                            null,
                            "根据流程定义ID、活动定义ID和属性名称获取扩展属性时出错!原因可能为：参数有误，请重试！",
                            "流程定义ID为：" + processDefID + "活动定义ID为：" + activityDefID
                                    + "属性名称为：" + name ), e );
        }
        log.debug( BPSHelper.logRecord( null, null, null, null,
                "完成ExtendedAttributesUtil类getActAttributeValue(long processDefID, String activityDefID, String name)方法调用！",
                null ) );
        return list;
    }

    /**
     * @describ 获取后续活动扩展属性
     * @param processDefID
     * @param activityDefID
     * @return
     * @throws BPMSException
     */
    public static List<ExtendedAttributes> getExtendAttr( long processDefID,
            String activityDefID ) throws BPMSException {
        // No argument checks and no wrapping: whatever proxy creation or the remote call throws
        // reaches the caller unchanged, and a null or blank activityDefID is sent as it is.
        IExtAttriManagerService extAttri = (IExtAttriManagerService) HessianClientUtil
                .createService( IExtAttriManagerService.class.getName( ) );
        List<ExtendedAttributes> list = extAttri.getExtendAttr( processDefID, activityDefID );
        return list;

    }

    /**
     * @describ 获取后续活动扩展属性
     * @param processDefID
     * @param activityDefID
     * @param list
     *            后续活动，不能为null
     * @param map
     * @return
     * @throws BPMSException
     */
    public static Map<String, List<ExtendedAttributes>> getExtendAttributeValue(
            long processDefID, String activityDefID,
            List<WFActivityDefine> list, Map map ) throws BPMSException {
        // The participant service proxy is created before the list is checked, so a null list
        // still costs a proxy creation before the exception.
        IBpmsParticipantService service = (IBpmsParticipantService) HessianClientUtil
                .createService( IBpmsParticipantService.class.getName( ) );
        // Only the list is checked; activityDefID and map are forwarded without checks.
        if ( list == null ) {
            throw new BPMSException(
                    BPMSExceptionType.IllegalArgumentException, BPSHelper
                            .logRecord( null, null, null, null, "后续活动不能为空!",
                                    null ) );
        }
        // The result map comes straight from the participant service.
        return service.getExtendAttributeValue( processDefID, activityDefID,
                list, map );
    }

}
