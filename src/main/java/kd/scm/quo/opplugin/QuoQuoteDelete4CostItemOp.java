package kd.scm.quo.opplugin;

/**
 *
 * 报价单 删除 操作 插件扩展
 */
public class QuoQuoteDelete4CostItemOp extends QuoQuoteDeleteOp {

}
