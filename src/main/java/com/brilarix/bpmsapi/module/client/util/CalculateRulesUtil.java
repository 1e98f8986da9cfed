/*
 * Evaluates the calls embedded in branch-rule text and rewrites each rule in place, replacing
 * every call with its true or false result. combinationBranchRule puts the current and next
 * activity ids into the shared parameter map. It then runs calculate twice per rule, first for
 * calls starting with BPMS and then for calls starting with BIZ. calculate cuts the text into
 * segments and calls using findSplitCh, sends all calls of one pass to a rule manager at once, and
 * rebuilds the text through integrateRules.
 */
package com.brilarix.bpmsapi.module.client.util;

import com.brilarix.bpmsapi.module.client.api.IBpmsLogManager;
import com.brilarix.bpmsapi.module.client.api.IBranchRuleManager;
import com.brilarix.bpmsapi.module.client.api.impl.BpmsManagerSetImpl;
import com.brilarix.bpmsapi.module.client.domain.BranchRule;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSException;
import com.brilarix.bpmsapi.module.server.api.exception.BPMSExceptionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 计算分支规则优化 合并规则
 */
public class CalculateRulesUtil {
    /** 调用日志 */
    private IBpmsLogManager log;

    /**
     * 外部规则调用接口
     */
    private IBranchRuleManager branchRuleManager;

    public CalculateRulesUtil( 
            IBranchRuleManager branchRuleManager ) {
        log = BpmsManagerSetImpl.getInstance().getBpmsLogManager( );
        // This manager serves only the BIZ pass in calculate; BPMS calls go to the manager taken
        // from the singleton.
        this.branchRuleManager = branchRuleManager;
    }

    /* 判断多条分支规则
     * @param branchRuleArray 不能为null
     * @return */
    public BranchRule[] combinationBranchRule( BranchRule[] branchRuleArray,
            Map map ) throws BPMSException {
        log.debug( BPSHelper.logRecord( null, null, null, null,
                "进入CalculateRulesUtil类的combinationBranchRule方法", null ) );

        for ( BranchRule tmp : branchRuleArray ) {
            /*
             * map中有就替换 没有就加
             */
            map.put( "currentActivityDefID", tmp.getCurrentActivity()
                    .getActivityDefId() );
            // Both keys are overwritten for every rule, so the managers see the ids of the rule
            // being evaluated, and afterwards the caller's map keeps the last rule's ids.
            map.put( "nextActivityDefID", tmp.getNextActivity()
                    .getActivityDefId() );

            calculate( tmp, "BPMS", map );
            // Order matters: the BIZ pass scans text in which the BPMS calls have already been
            // replaced by true or false.
            calculate( tmp, "BIZ", map );

        }

        log.debug( BPSHelper.logRecord( null, null, null, null,
                "完成CalculateRulesUtil类的combinationBranchRule方法", null ) );
        // Rules are changed in place, and the array returned is the one passed in.
        return branchRuleArray;
    }

    /**
     * 合并一个branchRule分支规则
     * 
     * @param tmp
     *            分支规则
     * @param sysFlag
     *            系统标识 BPMS 或 BIZ
     * @param map
     *            规则参数
     * @throws BPMSException 
     */
    private void calculate( BranchRule tmp, String sysFlag, Map map )
            throws BPMSException {

        log.debug( BPSHelper.logRecord( null, null, null, null,
                "进入CalculateRulesUtil类的calculate方法", null ) );
        String ruleStr = tmp.getRule();

        // A null or blank rule is left untouched.
        if ( ruleStr == null || "".equals( ruleStr.trim() ) ) {
            return;
        }
        // other collects the text around the calls and methods collects the calls; once the loop
        // ends, other holds one more entry than methods, because the tail (possibly empty) is
        // always added.
        List<String> other = new ArrayList<String>();
        List<String> methods = new ArrayList<String>();

        String methodName = "";
        while ( true ) {
            methodName = "";
            // indexOf matches the flag anywhere in the text, including inside a longer word.
            int methodStart = ruleStr.indexOf( sysFlag );
            if ( methodStart == -1 ) {// 分支规则找结束 把剩余部分加入other
                other.add( ruleStr );
                break;
            } else {
                other.add( ruleStr.substring( 0, methodStart ) );
                ruleStr = ruleStr.substring( methodStart );
            }

            // A call runs from the flag up to the earliest split string; findSplitCh returns the
            // text's length when none occurs, so the call then takes the rest of the rule.
            int methodEnd = findSplitCh( ruleStr, BPMSConstant.SPLIT_CH );

            if ( methodEnd == -1 ) {
                methodName = ruleStr;
            } else {
                methodName = ruleStr.substring( 0, methodEnd );
            }

            methods.add( methodName );
            // The remainder starts at the split string itself, so that operator lands in other on
            // the next turn. Example: if ')' is the only split string present, 'x(BPMS.a)' gives
            // other ['x(', ')'] and methods ['BPMS.a'].
            ruleStr = ruleStr.substring( methodEnd );

        }

        String[] strs = new String[methods.size()];
        strs = methods.toArray( strs );
        // No call with this flag, so the rule text stays as it was.
        if ( strs.length == 0 ) {
            return;
        }
        boolean[] rs = null;
        String rsStr = "调用"
                + ( "BPMS".equals( sysFlag ) ? "本地" : "业务系统" )
                + "规则发生异常";
        try {
            if ( "BPMS".equals( sysFlag ) ) {
                // All calls of this pass are evaluated in one request with the shared map, and the
                // results are matched back to the calls by position.
                rs = BpmsManagerSetImpl.getInstance().getOABranchRuleManager()
                        .isTrue( strs, map );
            } else {
                rs = this.branchRuleManager.isTrue( strs, map );
            }

        } catch ( Exception e ) {
            // Any failure is wrapped, and the message names only the first call of the pass.
            throw new BPMSException( BPMSExceptionType.CalculateRuleException,
                   "---流程平台日志：" + rsStr + "，规则为：" + strs[0]
                            + "，请检查配置规则是否正确---", e );

        }

        // Replaces the rule text; a null result array turns the rule into an empty string.
        tmp.setRule( integrateRules( other, rs ) );

        log.debug( BPSHelper.logRecord( null, null, null, null,
                "完成CalculateRulesUtil类的calculate方法", null ) );
    }

    /**
     * 合并分支规则小片段
     * 
     * @param other
     *            分支之间的运算符,局部
     * @param rs
     *            规则运行后的结果 true /false,局部
     * @return 合并之后的结果
     */
    private String integrateRules( List<String> other, boolean[] rs ) {
        log.debug( BPSHelper.logRecord( null, null, null, null,
                "进入CalculateRulesUtil类的integrateRules方法", null ) );
        String str = "";
        if ( rs != null ) {
            // Coming from calculate, other always holds at least one segment, so only the branches
            // below are reached.
            if ( other.size() == 0 ) {
                str += rs[0];
            } else if ( rs.length == 0 ) {
                str += other.get( 0 );
            } else {
                for ( int i = 0; i < other.size(); i++ ) {
                    // Segments and results alternate, and the last segment gets no result because
                    // other is one longer. Continuing the example with rs [true]: 'x(' + true +
                    // ')' gives 'x(true)'.
                    str += (other.get( i ) + ( i < rs.length ? rs[i] : "" ));
                }
            }
        }
        log.debug( BPSHelper.logRecord( null, null, null, null,
                "完成CalculateRulesUtil类的integrateRules方法", null ) );
        return str;

    }

    /**
     * 找分割字符,返回字符串中出现元素在集合中的第一个字符位置
     * 
     * @param s 规则
     * @param splitReg 分割字符
     * @return 位置下标
     */
    private int findSplitCh( String s, String[] splitReg ) {
        log.debug( BPSHelper.logRecord( null, null, null, null,
                "进入CalculateRulesUtil类的findSplitCh方法", null ) );
        int i = -1;
        List<Integer> ints = new ArrayList<Integer>();
        // Records the first index of each split string that occurs; the smallest of these wins.
        for ( String tmpStr : splitReg ) {
            i = -1;
            if ( ( i = s.indexOf( tmpStr ) ) != -1 ) {
                ints.add( i );
            }
        }
        log.debug( BPSHelper.logRecord( null, null, null, null,
                "完成CalculateRulesUtil类的findSplitCh方法", null ) );
        // Never returns -1: when no split string is present, the whole remaining text counts as
        // the call.
        return ints.size() == 0 ? s.length() : Collections.min( ints );

    }

}
