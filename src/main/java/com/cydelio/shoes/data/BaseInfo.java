package com.cydelio.shoes.data;

import java.io.Serializable;

/**
 * 基础的信息类。
 */

public class BaseInfo implements Serializable {
}
