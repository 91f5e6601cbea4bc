package com.welbelix.baselib.base

/** Marker of the models. */
interface IBaseModel
