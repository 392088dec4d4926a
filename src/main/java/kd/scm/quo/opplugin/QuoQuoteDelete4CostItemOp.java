package kd.scm.quo.opplugin;

import kd.scm.soucore.oppplugin.QuoteDelete4CostItemOp;

/**
 *
 * 报价单 删除 操作 插件扩展
 */
public class QuoQuoteDelete4CostItemOp extends QuoteDelete4CostItemOp {

}
