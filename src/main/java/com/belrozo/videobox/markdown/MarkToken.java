package com.belrozo.videobox.markdown;

/**
 * Kinds of mark that {@link MarkdownParser} recognises at one position of the text.
 */
enum MarkToken {
    /** Plain text. */
    NONE,
    /** "*": bold in chat markdown. */
    EM_STAR,
    /** "**". */
    STRONG_STAR,
    /** "_": italic. */
    EM_UNDERSCORE,
    /** "__". */
    STRONG_UNDERSCORE,
    /** "`": inline code. */
    CODE_SINGLE,
    /** "``": inline code that may hold a single backtick. */
    CODE_DOUBLE,
    /** "~": strike-through. */
    ZM_STRIKE,
    /** "'": monospace. */
    ZM_MONOSPACE,
    /** "[". */
    LINK,
    /** "![". */
    IMAGE,
    /** "&". */
    ENTITY,
    /** "<!id|label>": a mention. */
    ZM_MENTION_LINK,
    /** "<#id|label>": a link to a person's chat. */
    ZM_PROFILE_LINK,
    /** "<url|label>": a link. */
    ZM_LINK,
    /** ">": quoted lines. */
    ZM_QUOTES,
    /** A backslash before a mark character. */
    ESCAPE
}
