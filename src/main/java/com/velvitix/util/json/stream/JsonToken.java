package com.velvitix.util.json.stream;

/** Lexical tokens in a JSON stream. */
public enum JsonToken {
	  /** 表示到了数组的头部（或JSON的详细信息中）。 */
	  BEGIN_ARRAY,

	  /** 标记数组的结尾. */
	  END_ARRAY,

	  /** 标记javascript对象的起始处（array元素）.  */
	  BEGIN_OBJECT,

	  /** 标记JavaScript对象的末尾（array元素）。 */
	  END_OBJECT,

	  /** 标记在标记之前的定界符和下一个javascript对象之间的名称或键 。*/
	  NAME,

	  /** 字符串值 */
	  STRING,

	  /** 已编码为字符串的数字值涉及 */
	  NUMBER,

	  /** 真值或假值 */
	  BOOLEAN,

	  /** 空不持有值 */
	  NULL,

	  /** 标记JSON解析的结束 */
	  END_DOCUMENT
	}
